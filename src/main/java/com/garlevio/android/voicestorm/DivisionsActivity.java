/*
 * Hosts DivisionsFragment in R.id.container, passing the launching intent's extras to it as
 * arguments, and shows an up button that leads to the home screen.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class DivisionsActivity extends HelperActivity {

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    // When the helper redirects, the method returns before any setup, so no fragment is added and
    // updateToolbarTint is skipped.
    if (getActivityHelper().isRedirecting()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, and adding another would put two in the container.
    if (state == null) {
      DivisionsFragment fragment = new DivisionsFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, null).commit();
    }
    updateToolbarTint();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // Up opens the Home activity through ActivityHelper instead of the default up handling, and
    // returns true to mark the item handled.
    if (item.getItemId() == android.R.id.home) {
      ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  protected int getTitleResource() {
    return R.string.title_activity_divisions;
  }
}
