/*
 * Accepts either an email address or a community code in one field. A valid email is looked up by
 * its domain, and any other non-empty text by match, both through LoginTaskFragment. A successful
 * sphere reply loads community info and opens the web login. A failed reply for an email falls
 * back to the community code screen, while a failed reply for a code shows a not-found message.
 * The typed text travels to the callbacks as an extra argument, so onSphere and onCommunityInfo
 * can tell an email from a code.
 */
package com.garlevio.android.voicestorm.login;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentLoginEmailCommunityBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.seasons52.team.R;

public class LoginEmailCommunityFragment
  extends HelperFragment
{
  public static final String FRAGMENT_TAG = LoginEmailCommunityFragment.class.getSimpleName() + ".FRAGMENT_TAG";
  private FragmentLoginEmailCommunityBinding binding;
  
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    binding = FragmentLoginEmailCommunityBinding.inflate(inflater, container, false);
    // Marks the app as custom when a sphere host is configured, so the layout can adapt.
    binding.setCustomApp(DsApiCustomization.getSphereHost() != null);
    binding.setFragment(this);
    binding.executePendingBindings();
    // The email argument prefills the field only on first creation; after recreation the restored
    // text stays and the spinner state is restored instead.
    if (savedInstanceState == null) {
      binding.emailInput.setText(getArgs().getString("BUNDLE_EMAIL"));
    }
    else if (savedInstanceState.getBoolean("BUNDLE_PROGRESS_STATE")) {
      binding.progressLayout.showProgress();
    }
    return binding.getRoot();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    activity.setTitle(null);
    activity.initSession();
    getLayoutBinding().logo.setVisibility(View.VISIBLE);
    getLayoutBinding().logo.setImageResource(R.drawable.app_logo);
    if (binding.emailInput.length() > 0) {
      binding.emailInput.setSelection(0, binding.emailInput.length());
      getHelperActivity().showKeyboard(binding.emailInput);
    }
  }
  
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean handled = false;
    switch (actionId) {
    case 2: 
      onSubmit(null);
      handled = true;
      break;
    }
    return handled;
  }
  
  public void onSubmit(View view)
  {
    // The spinner is shown before validation and hidden again only on the empty-input branch.
    setProgressVisible(true);
    
    String emailOrCode = binding.emailInput.getText().toString();
    // Email is tested first, so text that is a valid email always goes to domain lookup, never to
    // match.
    if (Utilities.isValidEmail(emailOrCode)) {
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).fetchSphereByEmailDomain(emailOrCode, createCallbackFor("onSphere"));
    } else if (Utilities.isNotEmpty(emailOrCode)) {
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).fetchSphereByMatch(emailOrCode, createCallbackFor("onSphere")
        .withArgs(emailOrCode));
    } else {
      setProgressVisible(false);
      binding.emailInput.setError(getString(R.string.login_email_or_code_invalid));
    }
  }
  
  @Keep
  private void onSphere(String emailOrCode, DsApiResponse<DsApiAuthGetSphere> response)
  {
    setProgressVisible(false);
    if (DsApiUtilities.isSuccessful(response)) {
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).loadCommunityInfo(response.result, 
        createCallbackFor("onCommunityInfo")
        .withArgs(emailOrCode));
    } else if (Utilities.isValidEmail(emailOrCode)) {
      // A failed domain lookup for an email sends the user to the code screen, carrying the email
      // and the configured host.
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).showCommunityScreen(emailOrCode, DsApiCustomization.getSphereHost());
    } else {
      // Non-email text that did not resolve shows a not-found message along with the reply's
      // error, if there is one.
      sendRequest(true, getString(R.string.login_sphere_not_found_error_default), null, null != response ? response.error : null);
    }
  }
  
  @Keep
  void onCommunityInfo(String emailOrCode, LoginTaskFragment.CommunityInfoResponses results)
  {
    if (LoginTaskFragment.applyCommunityInfo(results)) {
      // Only a valid email is forwarded to prefill the web login; for a code, null is passed.
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).showLoginWebScreen(Utilities.isValidEmail(emailOrCode) ? emailOrCode : null);
    } else {
      ViewUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(getContext(), R.string.login_community_info_error_default, results.getErrors()));
    }
  }
  
  public void setProgressVisible(boolean value)
  {
    if (value) {
      binding.progressLayout.setDelay(0).showProgress();
    } else {
      binding.progressLayout.hideProgress();
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Written before super, and false when the view was never created.
    outState.putBoolean("BUNDLE_PROGRESS_STATE", (binding != null) && (binding.progressLayout.isShowing()));
    super.onSaveInstanceState(outState);
  }
}
