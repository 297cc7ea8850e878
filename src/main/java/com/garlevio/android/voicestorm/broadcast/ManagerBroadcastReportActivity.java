/*
 * Hosts ManagerBroadcastReportFragment and passes it the launching intent's extras, including the
 * broadcast id. Setup is skipped while ActivityHelper is redirecting, and the toolbar's up button
 * opens the Home activity type rather than going back.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ManagerBroadcastReportActivity extends HelperActivity {

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_manager_broadcast_report;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            // Up goes to the Home activity type instead of the previous screen.
            case android.R.id.home:
                // go back to the home screen
                ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Home);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While ActivityHelper is redirecting, no fragment is added and the toolbar is left
        // untouched.
        if(!getActivityHelper().isRedirecting()) {
            // pass the extras from the intent to the new fragment
            if (savedInstanceState == null) {
                final Bundle extras = getIntent().getExtras();
                final ManagerBroadcastReportFragment fragment = new ManagerBroadcastReportFragment();
                fragment.setArguments(extras);
                final FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().add(R.id.container, fragment, ManagerBroadcastReportFragment.FRAGMENT_TAG)
                    .commit();

            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            updateToolbarTint();
        }

    }
}
