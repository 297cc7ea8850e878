/*
 * Hosts broadcast composition. On first creation it builds PostBroadcastParams from intent extras
 * and places the first selection step in R.id.container. Organization selection is used when the
 * hierarchy is enabled and the user can manage organizations; otherwise division selection is used
 * when divisions are enabled, and recipient selection in all other cases. Up navigation starts the
 * Home activity rather than popping the back stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.seasons52.team.R;

public class BroadcastComposeActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the fragment manager already holds the current
        // step, and replacing it would discard the user's progress.
        if (null == savedInstanceState) {
            BroadcastComposeHelper.PostBroadcastParams params = new BroadcastComposeHelper.PostBroadcastParams();
            // An optional post id that the compose step later shows as an attached post.
            params.footer = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
            params.scheduled = getIntent().getBooleanExtra(BroadcastComposeHelper.waitUntilReady, false);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (DsApiSettings.getInstance().getPrivateMobileCommunityInfo().isOrganizationalHierarchyEnabled &&
                    DsApiCurrentUser.getInstance().getPrivileges().canManageOrganization) {
                transaction.replace(R.id.container, BroadcastSelectOrganizationFragment.newInstance(params)).commit();

            } else if (DsApiSettings.getInstance().getCommunityInfo().enableDivisons) {
                transaction.replace(R.id.container, BroadcastSelectDivisionFragment.newInstance(params)).commit();

            } else {
                transaction.replace(R.id.container, BroadcastSelectRecipientFragment.newInstance(params)).commit();
            }
        }

        updateToolbarTint();
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_broadcast_compose;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up always opens Home, whichever step is showing.
                ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
