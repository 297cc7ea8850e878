/*
 * Hosts ViewBroadcastDetailFragment in the container and passes it the intent extras. Up
 * navigation either starts the activity named in the VerifyCode extra and finishes, or behaves
 * like back.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class ViewBroadcastDetailActivity extends HelperActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the helper is redirecting, no fragment or toolbar is set up.
        if (!getActivityHelper().isRedirecting()) {
            // After recreation the fragment manager restores the fragment under this tag, so a
            // second one is not added.
            if (getSupportFragmentManager().findFragmentByTag(ViewBroadcastDetailFragment.FRAGMENT_TAG) == null) {
                getSupportFragmentManager().beginTransaction().add(
                        R.id.container,
                        ViewBroadcastDetailFragment.newInstance(getIntent().getExtras()),
                        ViewBroadcastDetailFragment.FRAGMENT_TAG
                ).commit();
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            updateToolbarTint();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_broadcast_detail;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The extra holds an ActivityType constant name. valueOf throws
                // IllegalArgumentException for any other non-empty value.
                String interceptActivityName = getIntent().getStringExtra("com.garlevio.android.voicestorm.VerifyCode");
                if (!TextUtils.isEmpty(interceptActivityName)) {
                    // The named activity is started with the same extras, and finish removes this
                    // one so up does not return here.
                    ActivityHelper.startActivity(
                            this,
                            ActivityHelper.ActivityType.valueOf(interceptActivityName),
                            getIntent().getExtras()
                    );
                    finish();
                } else {
                    onBackPressed();
                }
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
