package com.garlevio.android.voicestorm.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintHelperM extends FingerprintManager.AuthenticationCallback implements FingerprintHelper {

  private static FingerprintHelper instance;

  private static final String KEY_NAME = "voicestorm_fingerprint_key";
  private final KeyguardManager keyguardManager;
  private final FingerprintManager fingerprintManager;
  private KeyStore keyStore;
  private CancellationSignal cancellationSignal;
  private boolean selfCancelled;
  private FingerprintHelper.AuthenticationListener listener;

  /**
   * Not synchronized. The system services from the first caller's context are kept for the life of
   * the process.
   */
  public static FingerprintHelper getInstance(Context context) {
    if (null == instance) {
      instance = new FingerprintHelperM(context);
    }
    return instance;
  }

  private FingerprintHelperM(Context context) {
    keyguardManager = context.getSystemService(KeyguardManager.class);
    fingerprintManager = context.getSystemService(FingerprintManager.class);

    /*
      Every encryption key is stored in a KeyStore in the Android Keystore System.
      The Android Keystore System lets you store cryptographic keys in a container
      to make them more difficult to extract from the device. Once keys are in the
      KeyStore, you can use them for cryptographic operations with the key material
      remaining non-exportable.
     */
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
    } catch (KeyStoreException e) {
      throw new RuntimeException("Failed to get an instance of KeyStore", e);
    }
  }

  @Override
  public boolean isFingerprintAvailable() {
    // All three are required: a secure lock screen, fingerprint hardware, and at least one
    // enrolled finger.
    return keyguardManager.isDeviceSecure() &&
      fingerprintManager.isHardwareDetected() &&
      fingerprintManager.hasEnrolledFingerprints();
  }

  @Override
  public boolean hasFingerprintKey() {
    return hasKeyEntry(KEY_NAME);
  }

  public boolean hasKeyEntry(String keyName) {
    try {
      // AndroidKeyStore must be loaded before it is queried. Loading is repeated on every call.
      keyStore.load(null);
      return keyStore.containsAlias(keyName);
    } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
      Log.e("FingerprintHelper", "java.security.KeyStoreException", e);
    }
    // Any keystore failure is reported as "no key".
    return false;
  }

  @Override
  public void deleteFingerprintKey() {
    deleteKeyEntry(KEY_NAME);
  }

  public void deleteKeyEntry(String keyName) {
    try {
      keyStore.load(null);
      keyStore.deleteEntry(keyName);
    } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
      Log.e("FingerprintHelper", "java.security.KeyStoreException", e);
    }
  }

  @Override
  public void createKey() {
    KeyGenerator keyGenerator;
    try {
      keyStore.load(null);
      // Set the alias of the entry in Android KeyStore where the key will appear
      // and the constrains (purposes) in the constructor of the Builder
      final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

      // The key can be used only after the user authenticates, which is why the cipher goes
      // through authenticate as a CryptoObject.
      builder.setUserAuthenticationRequired(true);

      // Only available in Android N or higher.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Enrolling a new fingerprint then invalidates the key, and createCryptoObject returns
        // null until a new key is created.
        builder.setInvalidatedByBiometricEnrollment(true);
      }

      // Get an instance of KeyGenerator
      keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStore.getType());

      // init the KeyGenerator with the KeyGenParameterSpec.Builder
      keyGenerator.init(builder.build());

      // generate a key from KeyGenPrameterSpec.Builder
      keyGenerator.generateKey();
    } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public FingerprintManager.CryptoObject createCryptoObject() {
    // prepare a Cipher object to be passed as an argument to FingerprintManager.authenticate().
    FingerprintManager.CryptoObject cryptoObject = null;
    try {
      keyStore.load(null);
      // A key that is missing, because it was never created or was deleted, yields a null
      // CryptoObject instead of an exception.
      SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
      if (null == key) {
        Log.d("FingerprintHelper", "createCryptoObject: Key \"" + KEY_NAME + "\" not found in KeyStore '" + keyStore.getType() + "'");
      } else {
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // Init succeeds even for an auth-bound key. The cipher becomes usable only once
        // authentication succeeds.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        cryptoObject = new FingerprintManager.CryptoObject(cipher);
      }
    } catch (KeyPermanentlyInvalidatedException e) {
      // For an invalidated key this logs and returns null. The stale entry stays in the keystore.
      Log.e("FingerprintHelper", "createCryptoObject: KeyPermanentlyInvalidatedException: " + e.getMessage());
    } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
      throw new RuntimeException("Failed to init Cipher", e);
    }
    return cryptoObject;
  }

  @Override
  public void authenticate(FingerprintManager.CryptoObject cryptoObject, FingerprintHelper.AuthenticationListener listener) {
    // A fresh signal and listener replace the previous ones, so later callbacks reach only the
    // newest listener. The self-cancel flag is kept, since the cancel error of the previous
    // session may still be on its way.
    this.listener = listener;
    cancellationSignal = new CancellationSignal();
    // A null handler delivers callbacks on the main looper.
    fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
  }

  @Override
  public void cancelAuthentication() {
    if (null != cancellationSignal) {
      // The flag is set before cancel() so the FINGERPRINT_ERROR_CANCELED that follows is
      // swallowed. Repeated calls do nothing once the signal is cleared.
      selfCancelled = true;
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }

  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    /*
     * onAuthenticationError is called when a fatal error has occurred. It provides the error ID and
     * a textual error message describing what went wrong, which may be passed on to the client.
     */
    Log.i("FingerprintHelper", "onAuthenticationError: errorCode: " + errMsgId + ", errString: " + errString + ", selfCancelled: " + selfCancelled);
    // Only cancellations started by cancelAuthentication are dropped. Cancels raised by the system
    // still reach the listener.
    if ((errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) && selfCancelled) {
      selfCancelled = false;
      return;
    }
    cancellationSignal = null;
    if (null != listener) {
      listener.onError(errMsgId, errString);
    }
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    /*
     * onAuthenticationHelp is called when a non-fatal error has occurred. Generally, this doesn't
     * lead to the end of authentication, but calls onAuthenticationFailed when the fingerprint is
     * not recognized.
     * This can be useful for providing a client with feedback while authenticating.
     */
    Log.i("FingerprintHelper", "onAuthenticationHelp: helpCode: "+helpMsgId+", helpString: "+helpString);
    if (null != listener) {
      listener.onHelp(helpMsgId, helpString);
    }
    // Any other callback clears the flag, so a stale self-cancel cannot hide a later system
    // cancel.
    selfCancelled = false;
  }

  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    /*
     * onAuthenticationSucceeded is called when the fingerprint has been successfully matched
     * to an existing fingerprint stored on the device.
     */
    Log.i("FingerprintHelper", "onAuthenticationSucceeded: result: "+result);
    cancellationSignal = null;
    if (null != listener) {
      listener.onSucceeded(result);
    }
    selfCancelled = false;
  }

  @Override
  public void onAuthenticationFailed() {
    /*
     * onAuthenticationFailed is called when a fingerprint is valid but not recognized.
     */
    Log.i("FingerprintHelper", "onAuthenticationFailed: ");
    if (null != listener) {
      listener.onFailed();
    }
    selfCancelled = false;
  }
}
