/*
 * Registers this device's Firebase token with the DsApi backend and removes that registration.
 * registerDevice checks preconditions and picks the current token, either from Firebase or from
 * the stored copy. It queues a background network job only when the token is new or not yet
 * confirmed as registered. The job toggles a static in-progress flag and stores whether
 * registration succeeded. deleteDeviceRegistration calls the backend directly and must run on a
 * worker thread.
 */
package com.garlevio.android.voicestorm.fcm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushNotificationHelper {
  private static final String TAG = PushNotificationHelper.class.getName();

  /**
   * Set while the registration job is running and cleared when its result is dispatched. While it
   * is set, registerDevice returns false without queuing anything.
   */
  private static boolean registrationInProgress;

  /**
   * Returns true only when a registration job was queued. It returns false when registration is in
   * progress, no sender id is configured, the user is logged out, no token is known, or the stored
   * token is already registered.
   */
  public static boolean registerDevice(final @NonNull Context context, final Callback callback) {
    boolean result = false;
    if (registrationInProgress) {
    }
    //Show nothing, wait for it to finish if in progress
    else if (TextUtils.isEmpty(DsApiCustomization.getFcmSenderId())) {
    } else if (!DsApiHelper.getInstance(context).isLoggedIn()) {
    } else {
      // Prefers Firebase's current token and falls back to the stored one when Firebase has none
      // yet.
      String token = FirebaseInstanceId.getInstance().getToken();
      if (TextUtils.isEmpty(token)) {
        token = DsApiPersister.getFcmToken(context);
      }
      if (TextUtils.isEmpty(token)) {
      } else {
        //If they haven't been stored before or it doesn't match then update it
        if (DsApiPersister.setFcmToken(context, token) || !DsApiPersister.isFcmTokenRegistered(context)) {
          final DsApiNetworkJob<DsApiSuccess> dsApiNetworkJob = new DsApiNetworkJob<DsApiSuccess>(context) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
              super.fetchResponse();
              registrationInProgress = true;
              // Reads the token from storage again at run time, so the job sends whatever token
              // was stored most recently.
              return DsApiUtilities.logResponse(TAG, "postPrivateMobileDevice", DsApiMethods.postPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum.Android, DsApiPersister.getFcmToken(context), context.getPackageName()));
            }

            @Override
            protected void dispatchResult(boolean success) {
              super.dispatchResult(success);
              // Runs on both success and failure. A failure records the token as unregistered, so
              // the next registerDevice call retries.
              registrationInProgress = false;
              DsApiPersister.setFcmTokenRegistered(context, success);
            }

            @Override
            protected void onSuccess() {
              super.onSuccess();
              // The callback fires only on success and only when the context is an Activity,
              // receiving the job's response as its sole argument.
              if ((callback != null) && (context instanceof Activity)) {
                callback.invoke(((Activity) context), new Object[]{response});
              }
            }
          };
          VoiceStormApp.from(context).getJobManager().addJobInBackground(dsApiNetworkJob);
          result = true;
        }
      }
    }

    return result;

  }

  @WorkerThread
  @Nullable
  public synchronized static DsApiResponse<DsApiSuccess> deleteDeviceRegistration(Context context) {
    final String token = DsApiPersister.getFcmToken(context);
    if (TextUtils.isEmpty(token)) {
      return null;
    }
    final String packageName = context.getPackageName();
    final DsApiResponse<DsApiSuccess> response = DsApiMethods.deletePrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum.Android, token, packageName);
    // The next sign-in registers the token again
    if (DsApiUtilities.isSuccessful(response)) {
      // A failed deletion leaves the registered flag as it was; only success clears it.
      DsApiPersister.setFcmTokenRegistered(context, false);
    }
    return response;
  }

}
