/*
 * Hosts ScheduledDetailFragment for one scheduled share and passes the launching intent's extras
 * to it as its arguments. The up button returns to the My Shares screen.
 */
package com.garlevio.android.voicestorm.myshares;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ScheduledDetailActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getActivityHelper().shouldSkipSetup()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The fragment is added only on first creation, because a recreated activity gets it
            // back from the fragment manager. If the intent has no extras, nothing is added and
            // the container stays empty, since the fragment reads its share and post ids from
            // these arguments.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        ScheduledDetailFragment fragment = new ScheduledDetailFragment();
                        fragment.setArguments(bundle);

                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, fragment, ScheduledDetailFragment.FRAGMENT_TAG)
                                .commit();
                    }
                }
            }
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_shares_scheduled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up passes null extras when it opens My Shares.
                ActivityHelper.startActivity(this, ActivityHelper.ActivityType.MyShares, null);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
