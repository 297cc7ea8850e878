/*
 * Hosts ManageFeedSubscriptionFragment in R.id.container and passes the launching intent's extras
 * as its arguments. The fragment is added only on first creation, when the helper does not ask to
 * skip setup, so a recreated activity keeps its restored fragment.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ManageFeedActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getActivityHelper().shouldSkipSetup() && savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();

            ManageFeedSubscriptionFragment fragment = new ManageFeedSubscriptionFragment();
            fragment.setArguments(extras);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ManageFeedSubscriptionFragment.FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_subscription;
    }
}
