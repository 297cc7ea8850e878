/*
 * Hosts the login flow and, on first creation, picks where to start. A positive sphere id from the
 * intent is fetched by id; failing that, a configured sphere host is fetched by match; failing
 * both, the email-or-community screen is shown with any email passed in. Each successful lookup
 * chains through onSphere to loadCommunityInfo and then onCommunityInfo, which opens the web login
 * or an error screen. Every step goes through the shared LoginTaskFragment, found or added on the
 * support fragment manager.
 */
package com.garlevio.android.voicestorm.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.seasons52.team.R;

public class LoginActivity
  extends HelperActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // While the helper is redirecting elsewhere, no login step is started.
    if (getActivityHelper().isRedirecting()) {
      return;
    }
    
    Bundle extras = getIntent().getExtras();
    long sphereId = extras != null ? extras.getLong("com.garlevio.android.voicestorm.SphereId", 0L) : 0L;
    String emailAddress = extras != null ? extras.getString("BUNDLE_EMAIL", null) : null;
    // Only on first creation, so a restore after rotation does not start a second lookup.
    if (savedInstanceState == null) {
      if (0L < sphereId) {
        LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).fetchSphereById(sphereId, createCallback("onSphere"));
      } else if (!TextUtils.isEmpty(DsApiCustomization.getSphereHost())) {
        LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).fetchSphereByMatch(DsApiCustomization.getSphereHost(), createCallback("onSphere"));
      } else {
        LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).showEmailCommunityScreen(emailAddress);
      }
    }
  }
  
  @Keep
  private void onSphere(DsApiResponse<DsApiAuthGetSphere> response)
  {
    if (DsApiUtilities.isSuccessful(response)) {
      LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).loadCommunityInfo(response.result, createCallback("onCommunityInfo"));
    } else {
      LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).showErrorMessage(null, R.string.error_default, response.error);
    }
  }
  
  @Keep
  void onCommunityInfo(LoginTaskFragment.CommunityInfoResponses results)
  {
    // applyCommunityInfo returns whether the loaded info could be applied; on false the collected
    // errors go to the error screen with the default community-info message.
    if (LoginTaskFragment.applyCommunityInfo(results)) {
      LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).showLoginWebScreen(null);
    } else {
      LoginTaskFragment.findOrAddFragment(getSupportFragmentManager()).showErrorMessage(null, R.string.login_community_info_error_default, results.getErrors());
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = false;
    switch (item.getItemId()) {
    case android.R.id.home: 
      ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Accounts, null);
      handled = true;
      break;
    default: 
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    if (getSupportActionBar() != null) {
      // The up arrow appears only when no sphere host is configured and at least one account is
      // stored, since up leads to the accounts screen in onOptionsItemSelected.
      getSupportActionBar().setDisplayHomeAsUpEnabled(DsApiCustomization.getSphereHost() == null && DsApiPersister.getAccountCount(this) > 0);
    }
  }
  
  @Override
  protected int getTitleResource()
  {
    // The activity supplies no title resource; the login fragments set the title themselves in
    // onResume.
    return 0;
  }
  
  public void applyLocale()
  {
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
    Intent mainIntent = ActivityHelper.createIntent(this, ActivityHelper.ActivityType.Main, null, 268468224);
    // A main intent forwarded in the extras is merged into the new intent with fillIn flags 3
    // before starting, then this activity finishes.
    if (getIntent().hasExtra("com.garlevio.android.voicestorm.MainIntent")) {
      mainIntent.fillIn((Intent)getIntent().getParcelableExtra("com.garlevio.android.voicestorm.MainIntent"), 3);
    }
    startActivity(mainIntent);
    finish();
  }
}
