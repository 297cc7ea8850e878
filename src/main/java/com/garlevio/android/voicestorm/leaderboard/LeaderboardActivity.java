/*
 * Hosts LeaderboardFragment for a single leaderboard. The launching intent's extras are handed to
 * the fragment unchanged as its arguments. Setup is skipped entirely when the activity helper says
 * so, and the fragment is added only on a fresh start. The title is cleared after creation, and
 * the up button returns to the all-leaderboards screen.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class LeaderboardActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldSkipSetup is true, neither the up button nor the fragment is set up here.
        if (!getActivityHelper().shouldSkipSetup()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                LeaderboardFragment fragment = new LeaderboardFragment();
                // The fragment reads its input, such as a leaderboard id, from these arguments.
                fragment.setArguments(getIntent().getExtras());
                // The tag lets this fragment be found again by LeaderboardFragment.FRAGMENT_TAG.
                fm.beginTransaction()
                        .add(R.id.container, fragment, LeaderboardFragment.FRAGMENT_TAG)
                        .commit();
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so it clears any title set during base setup, including the one
        // from getTitleResource.
        setTitle(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up opens the all-leaderboards screen through ActivityHelper rather than finishing
            // this one.
            ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.AllLeaderboards);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource() {
        return R.string.app_name;
    }
}
