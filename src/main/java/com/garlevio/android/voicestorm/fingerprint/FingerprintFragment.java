/*
 * Runs one fingerprint check on screen. onCreate gets the shared helper, builds two layered icons
 * and a CryptoObject, and finishes the activity when no CryptoObject can be made. onResume starts
 * authentication with this fragment as listener and onPause cancels it, so a scan runs only while
 * the screen is in front. Helper callbacks update the status text and icon. Success and fatal
 * errors close the screen after 600 ms, while hints and unrecognised fingers return to the hint
 * after 1200 ms.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentFingerprintBinding;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintFragment extends HelperFragment implements FingerprintHelper.AuthenticationListener {

  public static final String FRAGMENT_TAG = FingerprintFragment.class.getName() + "FRAGMENT_TAG";
  private FingerprintHelper fingerprintHelper;
  private Drawable fingerprintIcon;
  private Drawable successIcon;
  private FingerprintManager.CryptoObject cryptoObject;
  private FragmentFingerprintBinding binding;
  /**
   * Kept as fields so the same instance can be removed before being posted again.
   */
  private Runnable finishRunnable = new Runnable() {
    @Override
    public void run() {
      finishActivity();
    }
  };
  private Runnable resetHintRunnable = new Runnable() {
    @Override
    public void run() {
      resetHint();
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fingerprintHelper = FingerprintHelperM.getInstance(getContext());
    fingerprintIcon = createIconDrawable(R.drawable.ic_fingerprint);
    successIcon = createIconDrawable(R.drawable.ic_done_white);
    // The helper returns null when its key is absent or has been permanently invalidated.
    cryptoObject = fingerprintHelper.createCryptoObject();
    if (null == cryptoObject) {
      Log.w("FingerprintFragment", "onCreate: no CryptoObject");
      getActivity().finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up opens the accounts screen and sets result 1, which differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), so the caller can tell this exit apart.
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Accounts);
        getActivity().setResult(1);
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @NonNull
  private Drawable createIconDrawable(@DrawableRes int iconRes) {
    Drawable background = getContext().getDrawable(R.drawable.ic_circle_40dp);
    background.setTint(VoiceStormApp.getAccentColor());
    Drawable icon = getContext().getDrawable(iconRes);
    LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, icon});
    // Layer 1 is the icon. Centring keeps it at its own size in the middle of the tinted circle
    // instead of stretched to the circle's bounds.
    drawable.setLayerGravity(1, Gravity.CENTER);
    return drawable;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
    binding = FragmentFingerprintBinding.inflate(inflater, parent, false);
    binding.fingerprintIcon.setImageDrawable(fingerprintIcon);
    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    ((AppCompatActivity) getActivity()).getSupportActionBar()
      .setDisplayHomeAsUpEnabled(DsApiHelper.getInstance(getContext()).isLoggedIn());
    // Restarted on every resume because onPause cancels it. The shared helper swaps in this
    // fragment as its listener.
    fingerprintHelper.authenticate(cryptoObject, this);
  }

  @Override
  public void onPause() {
    // Cancelling marks the stop as self-made in the helper, so the resulting cancel error is not
    // passed to onError and the screen is not closed by it.
    fingerprintHelper.cancelAuthentication();
    super.onPause();
  }

  @StringRes
  private static int getAcquiredMessageId(int helpMsgId) {
    // 0 means no app string exists, and onHelp then shows the platform's helpString instead.
    int messageId = 0;
    switch (helpMsgId) {
      case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
        messageId = R.string.fingerprint_acquired_partial;
        break;
      case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
        messageId = R.string.fingerprint_acquired_insufficient;
        break;
      case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
        messageId = R.string.fingerprint_acquired_imager_dirty;
        break;
      case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
        messageId = R.string.fingerprint_acquired_too_slow;
        break;
      case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
        messageId = R.string.fingerprint_acquired_too_fast;
        break;
      default:
        break;
    }
    return messageId;
  }

  @StringRes
  private static int getErrorMessageId(int errMsgId) {
    // Codes not listed fall back to the generic unable-to-process message, so each error code
    // yields an app string.
    int messageId = R.string.fingerprint_error_unable_to_process;
    switch (errMsgId) {
      case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
        messageId = R.string.fingerprint_error_canceled;
        break;
      case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
        messageId = R.string.fingerprint_error_hw_not_available;
        break;
      case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
        messageId = R.string.fingerprint_error_lockout;
        break;
      case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
        messageId = R.string.fingerprint_error_no_space;
        break;
      case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
        messageId = R.string.fingerprint_error_timeout;
        break;
      default:
        break;
    }
    return messageId;
  }

  @Override
  public void onSucceeded(FingerprintManager.AuthenticationResult result) {
    FragmentActivity activity = getActivity();
    if (null != activity) {
      // Overwrites the RESULT_CANCELED set by FingerprintActivity. The 600 ms delay below lets the
      // success icon show before the activity finishes.
      activity.setResult(Activity.RESULT_OK);
      binding.fingerprintStatus.setText(R.string.fingerprint_success);
      binding.fingerprintIcon.setImageDrawable(successIcon);
      postDelayedRunnable(finishRunnable, 600);
    }
  }

  @Override
  public void onError(int errMsgId, CharSequence errString) {
    // Callbacks can arrive after the fragment is detached. getActivity() is then null and nothing
    // is shown or scheduled.
    if (null != getActivity()) {
      int id = getErrorMessageId(errMsgId);
      showErrorMessage(id > 0 ? getText(id) : errString);
      // The helper has already ended the session, so the screen closes with the result left as it
      // was, RESULT_CANCELED unless up navigation set 1.
      postDelayedRunnable(finishRunnable, 600);
    }
  }

  @Override
  public void onHelp(int helpMsgId, CharSequence helpString) {
    if (null != getActivity()) {
      int id = getAcquiredMessageId(helpMsgId);
      showErrorMessage(id > 0 ? getText(id) : helpString);
      // Reposting drops any pending reset. With hints at 0 ms and 500 ms, the hint returns at 1700
      // ms, not 1200 ms.
      postDelayedRunnable(resetHintRunnable, 1200);
    }
  }

  @Override
  public void onFailed() {
    if (null != getActivity()) {
      showErrorMessage(getText(R.string.fingerprint_failed));
      postDelayedRunnable(resetHintRunnable, 1200);
    }
  }

  /**
   * At most one copy of each runnable is pending, but a finish and a reset are separate runnables
   * and can both be queued. Posting on the view runs them on the main thread.
   */
  private void postDelayedRunnable(Runnable runnable, long delayMs) {
    binding.fingerprintIcon.removeCallbacks(runnable);
    binding.fingerprintIcon.postDelayed(runnable, delayMs);
  }

  private void finishActivity() {
    FragmentActivity activity = getActivity();
    if (null != activity) {
      activity.finish();
    }
  }

  /**
   * Reset can fire after detach, hence the activity check before touching views and getContext().
   */
  private void resetHint() {
    if (null != getActivity()) {
      binding.fingerprintStatus.setText(R.string.fingerprint_hint);
      binding.fingerprintStatus.setTextColor(getContext().getColor(R.color.fingerprint_hint));
      binding.fingerprintIcon.setImageDrawable(fingerprintIcon);
    }
  }

  private void showErrorMessage(CharSequence text) {
    binding.fingerprintStatus.setText(text);
    binding.fingerprintStatus.setTextColor(getContext().getColor(R.color.error));
    // Replaces the layered icon with a plain error drawable. resetHint puts the layered
    // fingerprint icon back.
    binding.fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
  }
}
