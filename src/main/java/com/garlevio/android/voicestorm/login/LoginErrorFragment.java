/*
 * Shows a login error message with a try-again button that clears all web cookies and restarts the
 * login activity with the same arguments, so the flow runs again from the start. The fragment
 * cannot be created without an error message in its arguments.
 */
package com.garlevio.android.voicestorm.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentLoginErrorBinding;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

public class LoginErrorFragment
  extends HelperFragment
{
  public static final String FRAGMENT_TAG = LoginErrorFragment.class.getSimpleName() + ".FRAGMENT_TAG";
  private FragmentLoginErrorBinding binding;
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Fails fast at creation when the arguments lack the error key, rather than showing an empty
    // error screen.
    if (!getArgs().containsKey("BUNDLE_ERROR")) {
      throw new RuntimeException("BUNDLE_ERROR key value must be passed to " + LoginErrorFragment.class.getSimpleName());
    }
  }
  
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    binding = FragmentLoginErrorBinding.inflate(inflater, container, false);
    binding.setDetailMessage(getArgs().getString("BUNDLE_ERROR"));
    binding.setButtonText(getString(R.string.login_try_again));
    binding.setFragment(this);
    DsApiSettings settings = DsApiHelper.getInstance(getContext()).getSettings();
    binding.setSettings(settings);
    return binding.getRoot();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    activity.initSession();
    binding.setErrorCode(Integer.valueOf(VoiceStormApp.getAccentColor()));
  }
  
  public void onTryAgainClick(View view)
  {
    // Clearing cookies first makes the restarted web login begin without the previous session's
    // cookies.
    WebViewUtils.clearAllCookies();
    // The same arguments are handed to the new login activity unchanged.
    ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Login, getArgs());
  }
}
