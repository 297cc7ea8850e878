/*
 * On first creation, adds a ChannelsFragment to the container and passes it the intent extras as
 * its arguments; after recreation, the fragment manager restores the existing one. The up button
 * starts the home screen through ActivityHelper instead of simply finishing.
 */
package com.garlevio.android.voicestorm.channel;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

/**
 * <p>
 * Hosts the {@link ChannelsFragment} in order to permit access to the user's collection of channels.
 * </p>
 *
 * @see ChannelsFragment
 * @see AddChannelActivity
 */
public class ChannelsActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the helper is redirecting, all setup below is skipped.
        if (getActivityHelper().isRedirecting()) return;

        // show the home/up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Adding the fragment only when there is no saved state avoids a second copy after
        // recreation.
        if (savedInstanceState == null) {
            ChannelsFragment channelsFragment = new ChannelsFragment();
            channelsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, channelsFragment, null).commit();
        }

        updateToolbarTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is consumed here by starting the home activity; every other item falls
                // through to the superclass.
                ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
                result = true;
                break;
        }
        return result || super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_channels;
    }
}
