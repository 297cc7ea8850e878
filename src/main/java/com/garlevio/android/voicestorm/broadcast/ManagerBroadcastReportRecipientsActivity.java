/*
 * Hosts ManagerBroadcastReportRecipientsFragment and passes it the launching intent's extras.
 * Setup is skipped while ActivityHelper is redirecting. The up button reopens the broadcast report
 * for the same broadcast id instead of going back.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ManagerBroadcastReportRecipientsActivity extends HelperActivity {

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_manager_broadcast_report;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            // Up rebuilds the report's extras from this activity's own intent. A missing id
            // becomes 0L, for which the report fragment shows no view.
            case android.R.id.home:
                // go back to the broadcast report
                ActivityHelper.startActivity(this, ActivityHelper.ActivityType.ManagerBroadcastReport,
                    BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.BroadcastId",
                        getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0L)).getBundle());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While ActivityHelper is redirecting, no fragment is added and the toolbar is left
        // untouched.
        if(!getActivityHelper().isRedirecting()) {
            // pass the extras from the intent to the new fragment
            if (savedInstanceState == null) {
                final Bundle extras = getIntent().getExtras();
                final ManagerBroadcastReportRecipientsFragment fragment = new ManagerBroadcastReportRecipientsFragment();
                // The extras are the ones openRecipients built: the broadcast id, the chosen
                // metric and the available metrics.
                fragment.setArguments(extras);
                final FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().add(R.id.container, fragment, ManagerBroadcastReportRecipientsFragment.FRAGMENT_TAG)
                    .commit();

            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            updateToolbarTint();
        }

    }
}
