/*
 * Hosts the profile screen. Unless the activity helper says to skip setup, it enables the up
 * arrow, adds a ProfileFragment to the container on first creation, and tints the toolbar. The up
 * arrow opens the home screen rather than using the default navigation.
 */
package com.garlevio.android.voicestorm.profile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ProfileActivity extends HelperActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!getActivityHelper().shouldSkipSetup())
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            // On recreation the fragment manager restores the existing fragment, so adding one
            // here would put a duplicate under the same tag.
            if (savedInstanceState == null)
            {
                ProfileFragment profileFragment = new ProfileFragment();
                // The intent extras are passed straight through as the fragment's arguments.
                profileFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, profileFragment, ProfileFragment.FRAGMENT_TAG)
                    .commit();
            }

            updateToolbarTint();
        }
    }

    @Override
    protected int getTitleResource()
    {
        return R.string.title_activity_profile;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        if (item.getItemId() == android.R.id.home)
        {
            ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
