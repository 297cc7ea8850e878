/*
 * Hosts the detail screen for one share: on first creation it hands its launch extras to a
 * ShareDetailFragment placed in the container, and it sends Up back to the My Shares screen. The
 * fragment is created only when both the share id and post id extras are present, so without them
 * the container stays empty.
 */
package com.garlevio.android.voicestorm.myshares;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ShareDetailActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_shares;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper reports a redirect, setup stops here and neither the action bar nor the
        // fragment is configured.
        if( getActivityHelper().isRedirecting() ) {
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // would stack a duplicate.
        if( savedInstanceState == null ) {
            final Intent intent = getIntent();
            if( intent != null ) {
                final Bundle args = intent.getExtras();
                if( args != null && args.containsKey("com.garlevio.android.voicestorm.ShareId") && args.containsKey("com.garlevio.android.voicestorm.PostId") ) {
                    final ShareDetailFragment detailFragment = new ShareDetailFragment();
                    detailFragment.setArguments(args);

                    getSupportFragmentManager().beginTransaction().add(R.id.container, detailFragment, ShareDetailFragment.FRAGMENT_TAG).commit();
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateToolbarTint();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() ) {
            case android.R.id.home: {
                // Up starts the My Shares activity through the helper instead of using default
                // parent navigation.
                ActivityHelper.startActivity(this, ActivityHelper.ActivityType.MyShares, null);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
