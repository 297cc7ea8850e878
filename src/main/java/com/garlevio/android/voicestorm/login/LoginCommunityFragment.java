/*
 * Lets the user enter a community code and looks the sphere up by match through LoginTaskFragment;
 * on success it loads community info and opens the web login screen. Replies come back by name to
 * the @Keep methods onSphere and onCommunityInfo. A not-found reply marks the input field, other
 * lookup failures go to sendRequest, and community-info failures show a toast. The progress
 * overlay survives recreation through the flag written in onSaveInstanceState and read in
 * onCreateView. The nested HelpDialog shows three help paragraphs.
 */
package com.garlevio.android.voicestorm.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentLoginCommunityBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.seasons52.team.R;

public class LoginCommunityFragment
  extends HelperFragment
{
  public static final String FRAGMENT_TAG = LoginCommunityFragment.class.getSimpleName() + ".FRAGMENT_TAG";
  private FragmentLoginCommunityBinding binding;
  
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The host passed in the arguments becomes the initial code shown through data binding.
    String code = getArgs().getString("BUNDLE_HOST");
    binding = FragmentLoginCommunityBinding.inflate(inflater, container, false);
    binding.setFragment(this);
    binding.setCode(code);
    binding.setShowError(false);
    binding.executePendingBindings();
    
    // Restores the spinner if a lookup was running when the state was saved.
    if ((savedInstanceState != null) && 
      savedInstanceState.getBoolean("BUNDLE_PROGRESS_STATE")) {
      binding.progressLayout.showProgress();
    }
    return binding.getRoot();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Guards against a save before the view exists, when binding is still null.
    if (binding != null) {
      outState.putBoolean("BUNDLE_PROGRESS_STATE", binding.progressLayout.isShowing());
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    activity.setTitle(R.string.login_community_title);
    
    activity.initSession();
    getLayoutBinding().logo.setVisibility(View.GONE);
    // Selecting the whole prefilled code lets typing replace it at once.
    int codeLen = binding.codeInput.getText().length();
    if (codeLen > 0) {
      binding.codeInput.setSelection(0, codeLen);
      activity.showKeyboard(binding.codeInput);
    }
  }
  
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean handled = false;
    switch (actionId) {
    // Action id 2 from the keyboard submits like the button; any other id returns false so default
    // handling applies.
    case 2: 
      onSubmit(null);
      handled = true;
      break;
    }
    return handled;
  }
  
  public void onSubmit(View view)
  {
    Editable codeText = binding.codeInput.getText();
    // Empty input never reaches the server; it only sets an error on the field.
    if (Utilities.isNotEmpty(codeText)) {
      setProgressVisible(true);
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).fetchSphereByMatch(codeText.toString(), createCallbackFor("onSphere"));
    } else {
      binding.codeInput.setError(getString(R.string.login_community_code_invalid));
    }
  }
  
  @Keep
  private void onSphere(DsApiResponse<DsApiAuthGetSphere> response)
  {
    // The spinner is hidden before branching, so every outcome below leaves it off.
    setProgressVisible(false);
    if (DsApiUtilities.isSuccessful(response)) {
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).loadCommunityInfo(response.result, createCallbackFor("onCommunityInfo"));
    } else if (LoginTaskFragment.isNotFound(response)) {
      binding.codeInput.setError(getString(R.string.login_community_bad_code));
      activity.showKeyboard(binding.codeInput);
    } else {
      // Any other failure, including a null response, is passed on as a one-element error array.
      sendRequest(true, null, null, new DsApiError[] { null != response ? response.error : null });
    }
  }
  
  @Keep
  void onCommunityInfo(LoginTaskFragment.CommunityInfoResponses results)
  {
    if (LoginTaskFragment.applyCommunityInfo(results)) {
      // The email from the arguments, possibly null, is forwarded to prefill the web login.
      LoginTaskFragment.findOrAddFragment(getFragmentManager()).showLoginWebScreen(getArgs().getString("BUNDLE_EMAIL"));
    } else {
      ViewUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(getContext(), R.string.login_community_info_error_default, results.getErrors()));
    }
  }
  
  public void setProgressVisible(boolean value)
  {
    if (value) {
      // Delay 0 makes the spinner appear at once when a request starts.
      binding.progressLayout.setDelay(0).showProgress();
    } else {
      binding.progressLayout.hideProgress();
    }
  }
  
  public void onHelpClick(View view)
  {
    new HelpDialog().show(getFragmentManager(), HelpDialog.FRAGMENT_TAG);
  }
  
  public static class HelpDialog
    extends DialogFragment
  {
    public static final String FRAGMENT_TAG = HelpDialog.class.getSimpleName() + ".FRAGMENT_TAG";
    
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      String text1 = getString(R.string.login_community_code_help_text_1);
      String text2 = getString(R.string.login_community_code_help_text_2);
      String text3 = getString(R.string.login_community_code_help_text_3);
      // The capacity equals the final length: each "\n\n" separator adds 2, so texts of 10, 20 and
      // 30 chars give 10+2+20+2+30 = 64.
      StringBuilder sb = new StringBuilder(text1.length() + 2 + text2.length() + 2 + text3.length());
      sb.append(text1).append("\n\n").append(text2).append("\n\n").append(text3);
      return new AlertDialog.Builder(getContext()).setTitle(R.string.login_community_code_help).setMessage(sb.toString()).setPositiveButton(R.string.ok, null).show();
    }
  }
}
