/*
 * Hosts AccountsFragment in R.id.container with an Up button, unless the activity helper is
 * redirecting elsewhere. The fragment is added only on a fresh create, because a restored state
 * brings back the one already added under FRAGMENT_TAG. The toolbar tint is applied after this
 * setup.
 */
package com.garlevio.android.voicestorm.accounts;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

/**
 * Lists, allows you to switch accounts between, add or remove existing ones.
 */
public class AccountsActivity extends HelperActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!getActivityHelper().isRedirecting())
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (savedInstanceState == null)
            {
                getSupportFragmentManager().beginTransaction()
                                           .add(R.id.container, new AccountsFragment(), AccountsFragment.FRAGMENT_TAG)
                                           .commit();
            }
            updateToolbarTint();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while no user is logged in, so this screen cannot be left without an
        // active account.
        if (DsApiHelper.getInstance(this).isLoggedIn())
        {
            finish();
        }
    }

    @Override
    protected int getTitleResource()
    {
        return R.string.title_activity_accounts;
    }
}
