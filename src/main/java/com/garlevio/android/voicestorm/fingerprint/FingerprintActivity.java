/*
 * Shows FingerprintFragment inside R.id.container with an up arrow, on API M or later.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintActivity extends HelperActivity {

  @Override
  protected int getTitleResource() {
    return R.string.app_name;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivityHelper().shouldSkipSetup()) {
      return;
    }
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Leaving before a match reports RESULT_CANCELED. The fragment overwrites this on success or
    // up navigation.
    setResult(Activity.RESULT_CANCELED);

    // After recreation the FragmentManager restores the existing fragment, so adding again would
    // stack a second copy.
    if (null == savedInstanceState) {
      FingerprintFragment fingerprintFragment = new FingerprintFragment();
      getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.container, fingerprintFragment, FingerprintFragment.FRAGMENT_TAG)
        .commit();
    }
  }

}
