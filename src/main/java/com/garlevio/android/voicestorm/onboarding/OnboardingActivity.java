/*
 * Shows the onboarding pager to users who are not signed in and, once onboarding ends, returns
 * RESULT_OK to the caller with any extras it was started with. OnboardingFragment ends the flow by
 * calling applyLocale.
 */
package com.garlevio.android.voicestorm.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class OnboardingActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Signed-in users get no fragment and keep the toolbar.
        if (!getActivityHelper().isSignedIn()) {
            getToolbar().setVisibility(View.GONE);

            // After recreation the fragment manager restores the existing fragment, so adding it
            // again here would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new OnboardingFragment(), OnboardingFragment.FRAGMENT_TAG)
                        .commit();
            }
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.app_name;
    }

    public void applyLocale() {
        Bundle extras = getIntent().getExtras();
        // Extras are echoed back only when there are some; otherwise the result carries no data.
        if (extras != null && !extras.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtras(extras));
        } else {
            setResult(RESULT_OK, null);
        }
        finish();
    }
}
