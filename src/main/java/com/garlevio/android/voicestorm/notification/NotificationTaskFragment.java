/*
 * Every method except dismissBroadcastNotification builds an anonymous DsApiNetworkJob and queues
 * it through addJob. fetchResponse makes the API call, and the onSuccess or onFailure override
 * applies the outcome to Caches. NotificationJob supplies the shared failure path and priority 5.
 * markBroadcastViewed alone uses a plain DsApiNetworkJob, so its failures never reach the
 * notification observers. All members are static, so nothing here needs an instance.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.jobs.GetNotificationsJob;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

/**
 * The notification calls. Views and activities start them with only a Context, so they run as
 * jobs on the app's job queue rather than on an attached instance. Each result lands in Caches,
 * whose notification observers hear of it; a failed call reaches their onRequestError with the
 * caller's request code.
 */
public class NotificationTaskFragment extends TaskFragment {

  private static final String TAG = NotificationTaskFragment.class.getSimpleName();

  /**
   * The notification settings, cached by Caches. No screen of the app reads or changes them.
   */
  public static class NotificationPreferenceResult {
  }

  /**
   * The newest page of notifications, or with beforeId the page older than it.
   */
  public static void fetchNotifications(Context context, Long beforeId, int requestCode) {
    // GetNotificationsJob reports under its offlineId, which is the request code here.
    addJob(context, new GetNotificationsJob(context, requestCode, beforeId, null, null));
  }

  /**
   * Caches one notification. One the app can't show is reported as an error with
   * BroadcastPopupActivity.unsupportedBroadcastCode, the notification still in the response.
   */
  public static void fetchUserNotification(Context context, final long notificationId, int requestCode) {
    // Asks the list call with notificationId and null, and keeps only the first notification it
    // returns.
    addJob(context, new NotificationJob<DsApiUserNotification>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiUserNotification> fetchResponse() {
        DsApiResponse<DsApiUserNotifications> found = DsApiMethods.getUserNotifications(notificationId, null);
        if (!DsApiUtilities.isSuccessful(found)) {
          // A failed list response is rewrapped with its own error and exception, so the returned
          // type matches the job's type.
          return new DsApiResponse<>(found.error, found.exception);
        }
        // A null list and an empty list both count as not found. Any notifications after the first
        // are ignored.
        return found.result.notifications == null || found.result.notifications.isEmpty()
            ? new DsApiResponse<DsApiUserNotification>(new DsApiError("notification_not_found"))
            : new DsApiResponse<>(found.result.notifications.get(0));
      }

      @Override
      protected void onSuccess() {
        // When the cache refuses the notification, the response is turned into a failure in place
        // and onFailure is called directly. Observers then hear of it with the caller's request
        // code.
        if (!Caches.putNotification(response.result)) {
          response.success = false;
          response.error = new DsApiError(BroadcastPopupActivity.unsupportedBroadcastCode);
          onFailure();
        }
      }
    });
  }

  /**
   * The summary of unread notifications by priority, with the unread count.
   */
  public static void fetchNotificationSummary(Context context, int requestCode) {
    addJob(context, new NotificationJob<DsApiUserNotificationsSummary>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiUserNotificationsSummary> fetchResponse() {
        return DsApiMethods.getUserNotificationsSummary();
      }

      @Override
      protected void onSuccess() {
        // A second API call, made inside onSuccess, refreshes the unread count. It is stored
        // before the summary.
        Caches.putNotificationCount(DsApiMethods.getNotificationCounts(null));
        Caches.putNotificationSummary(response);
      }
    });
  }

  /**
   * Marks every id in the notification's group read on the server, passing along where the action
   * came from.
   */
  public static void markNotificationAsRead(Context context, final DsApiUserNotification notification,
                                            final DsApiEnums.NotificationActionSource source, int requestCode) {
    addJob(context, new NotificationJob<DsApiSuccess>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postUserNotificationsRead(notification.notificationIds, source);
      }

      @Override
      protected void onSuccess() {
        // The cached group is updated first, then the count is fetched again from the server and
        // cached.
        Caches.markNotificationGroupRead(notification);
        Caches.putNotificationCount(DsApiMethods.getNotificationCounts(null));
      }
    });
  }

  /**
   * Marks everything read on the server and then in the cache. The count is not fetched again
   * here.
   */
  public static void markAllRead(Context context, int requestCode) {
    addJob(context, new NotificationJob<DsApiSuccess>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postUserNotificationsReadAll();
      }

      @Override
      protected void onSuccess() {
        Caches.markAllNotificationsRead();
      }
    });
  }

  /**
   * Hides the notification's whole id group on the server, using the flag true, and drops it from
   * the cache. unhideNotification sends false to undo this.
   */
  public static void hideNotification(Context context, final DsApiUserNotification notification, int requestCode) {
    addJob(context, new NotificationJob<DsApiSuccess>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postUserNotificationsHide(notification.notificationIds, true);
      }

      @Override
      protected void onSuccess() {
        Caches.removeNotification(notification);
      }
    });
  }

  /**
   * Undoes hideNotification, putting the notification back at its position in the list.
   */
  public static void unhideNotification(Context context, final DsApiUserNotification notification,
                                        final int position, int requestCode) {
    addJob(context, new NotificationJob<DsApiSuccess>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postUserNotificationsHide(notification.notificationIds, false);
      }

      @Override
      protected void onSuccess() {
        // The notification goes back at the index the caller passes, not at the end of the list.
        Caches.putNotificationAtPosition(notification, position);
      }
    });
  }

  /**
   * Confirms that the user has read a broadcast that asks for it.
   */
  public static void acknowledgeBroadcast(Context context, final DsApiUserNotification notification, int requestCode) {
    // Sends every id of the group. On success, the cache records the notification as confirmed
    // read.
    addJob(context, new NotificationJob<DsApiSuccess>(context, requestCode) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postUserNotificationsAcknowledge(notification.notificationIds);
      }

      @Override
      protected void onSuccess() {
        Caches.confirmNotificationRead(notification);
      }
    });
  }

  /**
   * Counts the broadcast as viewed on the server, for the sender's report. A failure is only
   * logged.
   */
  public static void markBroadcastViewed(Context context, final long broadcastId) {
    // Built without NotificationJob, so there is no request code and no priority 5. A failure
    // never reaches Caches' error observers.
    addJob(context, new DsApiNetworkJob<DsApiSuccess>(context) {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiMethods.postEventBroadcastViewed(broadcastId);
      }

      @Override
      protected void onFailure() {
        DsApiUtilities.logError(TAG, "postEventBroadcastViewed", getResponse());
      }
    });
  }

  /**
   * After an acknowledgement: the broadcast's cached report and recipients no longer hold, so
   * they are loaded again when next shown.
   */
  public static void dismissBroadcastNotification(Context context, long broadcastId) {
    // Only the cache changes. Nothing is sent to the server, and the notification itself is left
    // in the cache.
    Caches.removeBroadcastDetails(broadcastId);
    Caches.removeBroadcastRecipients(broadcastId);
  }

  private static void addJob(Context context, DsApiNetworkJob<?> job) {
    // addJobInBackground returns at once without waiting for the queue, so these methods can be
    // called from the main thread.
    VoiceStormApp.from(context).getJobManager().addJobInBackground(job);
  }

  /**
   * A job whose failures go to the notification observers tagged with requestCode, so a screen can
   * match an error to the request it made.
   */
  private abstract static class NotificationJob<T> extends DsApiNetworkJob<T> {
    private final int requestCode;

    NotificationJob(Context context, int requestCode) {
      // Priority 5 in the job queue's Params, shared by every notification job.
      super(context, new Params(5));
      this.requestCode = requestCode;
    }

    @Override
    protected void onFailure() {
      // Logs under the job's runtime class name, which for these anonymous subclasses is
      // NotificationTaskFragment$ followed by a number.
      DsApiUtilities.logError(TAG, getClass().getName(), getResponse());
      Caches.notifyNotificationError(getResponse(), requestCode);
    }
  }
}
