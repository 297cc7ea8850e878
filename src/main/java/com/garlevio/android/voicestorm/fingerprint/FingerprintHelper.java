/*
 * Describes the fingerprint lock as a sequence of calls: check isFingerprintAvailable, then call
 * createKey to turn the lock on. To unlock, get a crypto object from createCryptoObject and pass
 * it to authenticate together with a listener. Results arrive through the listener until success
 * or a fatal error ends the attempt, or until cancelAuthentication stops it.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * The fingerprint lock: whether the device can use it, the key that the lock is tied to, and one
 * authentication at a time whose outcome goes to an AuthenticationListener. FingerprintHelperM
 * implements it on the device's fingerprint reader (API 23 and later).
 */
public interface FingerprintHelper {

  /**
   * True with a secure lock screen, fingerprint hardware and at least one enrolled finger.
   */
  boolean isFingerprintAvailable();

  /**
   * True once createKey has made the key and it has not been deleted: the lock is on.
   */
  boolean hasFingerprintKey();

  /**
   * Turns the lock off: afterwards hasFingerprintKey is false until createKey runs again.
   */
  void deleteFingerprintKey();

  /**
   * Makes the key that only a recognised finger unlocks, which turns the lock on.
   */
  void createKey();

  /**
   * The crypto object to authenticate with, or null when there is no usable key.
   */
  FingerprintManager.CryptoObject createCryptoObject();

  /**
   * Starts listening for a finger; the outcome goes to listener, which replaces any earlier one.
   */
  void authenticate(FingerprintManager.CryptoObject cryptoObject, AuthenticationListener listener);

  /**
   * Stops listening. The cancellation this causes is not reported to the listener.
   */
  void cancelAuthentication();

  /**
   * Receives the outcome of one attempt; only onSucceeded and onError end it.
   */
  interface AuthenticationListener {
    /**
     * result carries the crypto object that the finger unlocked.
     */
    void onSucceeded(FingerprintManager.AuthenticationResult result);

    /**
     * A fatal error: authentication has ended.
     */
    void onError(int errMsgId, CharSequence errString);

    /**
     * A recoverable problem, such as a finger moved too fast; authentication goes on.
     */
    void onHelp(int helpMsgId, CharSequence helpString);

    /**
     * A finger was read but not recognised; authentication goes on.
     */
    void onFailed();
  }
}
