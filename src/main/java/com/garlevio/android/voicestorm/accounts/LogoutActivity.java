package com.garlevio.android.voicestorm.accounts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.ProgressBarFragment;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.seasons52.team.R;

/**
 * Shows a progress screen while LogoutTaskFragment runs. On completion it clears the active
 * account, resets the API state and opens the login screen.
 */
public class LogoutActivity extends HelperActivity implements LogoutTaskFragment.LogoutTaskCallbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On redirect, no fragments are added and logout does not start.
        if (getActivityHelper().isRedirecting()) return;

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Added only on first creation, because after recreation the FragmentManager restores the
        // progress fragment itself.
        if (null == savedInstanceState) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, ProgressBarFragment.setMenuState(R.string.logout_progress_signing_out))
                    .commit();
        }
        //
        // Display a progress screen while we do the logout work, then call the
        // #onLogout Callback.
        //
        if (null == fragmentManager.findFragmentByTag(LogoutTaskFragment.FRAGMENT_TAG)) {
            // The task fragment is retained, so it is added only when absent. This stops
            // recreation from starting a second logout request.
            fragmentManager.beginTransaction()
                    .add(LogoutTaskFragment.onAttachCallbacks(null), LogoutTaskFragment.FRAGMENT_TAG)
                    .commit();
        }

        // Clear web view cookies when signing out.
        WebViewUtils.clearAllCookies();
    }

    @Override
    public void onLogout(Bundle onLogoutArgs) {
        getActivityHelper().removeFragment(LogoutTaskFragment.FRAGMENT_TAG);

        /*
         * Clear out the previously-selected account (if any).
         */
        DsApiPersister.removeAccount(this,
                DsApiPersister.getActiveAccountIndex(this));
        // Runs after removeAccount, which needs the active index to locate the account being signed
        // out.
        DsApiPersister.clearActiveAccountIndex(this);

        // Reset the dsapi singleton.
        DsApiHelper.reset(this);
        // Cleared together with the singleton reset so the login screen starts with none of the
        // old account's data.
        Caches.clearAll();

        // Send the user to the login screen.
        ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Login);
    }

    @Override
    protected int getTitleResource() {
        return R.string.app_name;
    }
}
