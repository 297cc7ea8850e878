/*
 * Hosts AllLeaderboardsFragment under an action bar with an up button. The fragment is added only
 * on a fresh start, because after recreation the fragment manager restores the existing one. The
 * up button opens the Home activity instead of simply finishing this one.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class AllLeaderboardsActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Adding the fragment again after recreation would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new AllLeaderboardsFragment())
                    .commit();
        }
        updateToolbarTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up goes to Home through ActivityHelper, whatever screen started this one.
            ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_all_leaderboards;
    }
}
