/*
 * Turns incoming Firebase data messages into system notifications. It also refreshes cached
 * notification state for a logged-in user. The "data" entry of each message is a JSON object
 * parsed into a string map. That map fills one shared NotificationData, which picks a handler by
 * the message type and builds a Notification whose tap opens MainActivity with the details as
 * extras. After posting, the service fetches the current user. On success it runs
 * InvalidateNotificationCache; on a member usage compliance error it opens that screen and passes
 * along the same runnable. The large icon bitmap and the NotificationData instance are static and
 * shared across messages.
 */
package com.garlevio.android.voicestorm.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seasons52.team.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DsApiFcmListenerService extends FirebaseMessagingService {
  private static final String TAG = DsApiFcmListenerService.class.getName();

  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);

    Log.i(TAG, "push notification");

    Map<String, String> data = message.getData();
    // Messages without a "data" key are ignored entirely: no notification and no cache refresh.
    if ((data != null) && (!data.isEmpty()) && data.containsKey("data")) {
      try {
        // Returns null when the JSON is empty or cannot be parsed, which skips the rest of the
        // handling.
        Map<String, String> notificationData = parseDataMap(data.get("data"));
        if (notificationData != null) {
          // One NotificationData is created lazily and then reused; populate overwrites its fields
          // for each new message.
          if (DsApiFcmListenerService.notificationData == null) {
            DsApiFcmListenerService.notificationData = new NotificationData();
          }
          DsApiFcmListenerService.notificationData.populate(notificationData);
          final Notification notification = DsApiFcmListenerService.notificationData.buildNotification();
          if (notification != null) {
            final NotificationManager notmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posting with the same id as an earlier message replaces that notification instead of
            // adding another.
            notmgr.notify(DsApiFcmListenerService.notificationData.getNotificationId(), notification);
            // The user fetch and cache refresh run only after a notification was actually built
            // and posted.
            if (DsApiHelper.getInstance(this).isLoggedIn()) {
              final DsApiResponse response = DsApiCurrentUser.getInstance().fetchUser();
              if (DsApiUtilities.isSuccessful(response)) {
                InvalidateNotificationCache.getInstance().run();
              } else if (ErrorUtils.isMemberUsageComplianceError(response.error)) {
                // The cache runnable is handed to the compliance screen so the refresh can run
                // after the user agrees. The error data travels as its string form.
                ActivityHelper.startActivity(getApplicationContext(), ActivityHelper.ActivityType.MemberUsageCompliance,
                  BundleBuilder.fromPairs()
                    .putSerializable(MUCActivity.RUN_POST_AGREE_EXTRA, InvalidateNotificationCache.getInstance())
                    .putString("com.garlevio.android.voicestorm.Data", response.error.data.toString())
                    .getBundle(), Intent.FLAG_ACTIVITY_NEW_TASK);
              }
            }
          }
        }
      } catch (Exception e) {
        // Any failure while parsing, building or fetching is only printed, so one bad message does
        // not stop later ones.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSendError(String msgId, Exception exception) {
    super.onSendError(msgId, exception);
    Log.w(TAG, "Send error: " + exception);
  }

  @Override
  public void onDeletedMessages() {
    super.onDeletedMessages();
    Log.w(TAG, "Deleted messages on server: ");
  }

  /**
   * An inner class, so it can call the service's getApplicationContext, getString and
   * getResources. It holds the fields parsed from the current message.
   */
  private class NotificationData {
    Intent intent;
    Map<String, String> data;
    @StringRes
    int titleResId;
    String title;
    String sphereId;
    String userId;
    String articleId;
    long notificationId;
    String type;
    Integer contentType;

    public NotificationData() {
      intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void populate(Map<String, String> data) {
      //get the details
      this.intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.data = data;
      this.title = data.get("title");
      this.sphereId = data.get("sId");
      this.userId = data.get("userId");
      this.articleId = data.get("articleId");
      this.notificationId = parseNotificationId();
      this.type = data.get("type");
      String contentTypeString = data.get("contentType");
      if (!TextUtils.isEmpty(contentTypeString)) {
        // A contentType that is present but not numeric throws NumberFormatException, which
        // escapes populate and is caught in onMessageReceived.
        contentType = Integer.parseInt(contentTypeString);
      }
      // An empty article id, or the all-zero id, becomes null. handleMention then declines the
      // message.
      if (TextUtils.isEmpty(this.articleId) || this.articleId.equals("00000000-0000-0000-0000-000000000000")) {
        this.articleId = null;
      }
      this
        .intent
        .putExtra("com.garlevio.android.voicestorm.NotificationId", this.notificationId)
        .putExtra("com.garlevio.android.voicestorm.NotificationType", this.type)
        .putExtra("com.garlevio.android.voicestorm.SphereId", this.sphereId)
        .putExtra("com.garlevio.android.voicestorm.UserId", this.userId)
        .putExtra("com.garlevio.android.voicestorm.Title", this.title)
        .putExtra("com.garlevio.android.voicestorm.NotificationContentType", contentType);

    }

    /**
     * Falls back to 1 when appNotifyId is missing or not a number, because Long.parseLong throws
     * on null or bad text.
     */
    private long parseNotificationId() {
      long notificationId = 1;
      try {
        notificationId = Long.parseLong(data.get("appNotifyId"));
      } catch (Exception e) {
        Log.w(TAG, e.toString());
      }
      return notificationId;

    }

    /**
     * Takes the absolute value, raises it to at least 1, then narrows to int. For example, -5
     * becomes 5 and 0 becomes 1. A value of 4294967297 passes as is and narrows to 1, since only
     * the low 32 bits remain.
     */
    public int getNotificationId() {
      return (int) Math.max(Math.abs(notificationId), 1);
    }

    public Notification buildNotification() {
      Notification notification = null;
      // Handlers are tried in this order, and the first one that returns true wins. A Mention
      // without a positive comment id fails every typed handler, so it falls to applyUnknownType.
      // If no handler accepts, null is returned and nothing is posted.
      if (handleArticle() || handleMention() || handleActivity() || handleConversation() || applyUnknownType()) {
        // The request code is the notification id. Extras are ignored when intents are matched, so
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for this id.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new NotificationCompat
          .Builder(getApplicationContext())
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.ic_notification_share)
          .setLargeIcon(loadLargeIcon())
          .setContentTitle(getString(titleResId))
          .setContentText(title)
          .setContentIntent(contentIntent)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
          .build();
      }
      return notification;
    }

    /**
     * Fallback for any message that has both a title and a sphere id. It rewrites the type extra
     * to "Unknown", so MainActivity sees that no specific handler applied.
     */
    private boolean applyUnknownType() {
      if (title != null && sphereId != null) {
        type = "Unknown";
        intent.putExtra("com.garlevio.android.voicestorm.NotificationType", type);
        titleResId = R.string.app_name;
        return true;
      }
      return false;
    }

    private boolean handleArticle() {
      if ("Article".equalsIgnoreCase(type)) {
        titleResId = R.string.app_name;
        intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
        return true;
      }
      return false;
    }

    private boolean handleActivity() {
      if ("Activity".equalsIgnoreCase(type)) {
        final String activityType = data.get("activityType");
        if ("ActivityShareArticle".equalsIgnoreCase(activityType)) {
          // Reads the id from the raw map rather than the field populate cleaned, and requires
          // only that it is present.
          String articleId = data.get("articleId");
          if (articleId != null) {
            titleResId = R.string.notification_title_share_post;
            intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
            return true;
          }
        } else if ("ActivitySubmitArticle".equalsIgnoreCase(activityType)) {
          titleResId = R.string.notification_title_submit_post;
          return true;
        }
      }
      return false;
    }

    private boolean handleMention() {
      if ("Mention".equalsIgnoreCase(type) && articleId != null) {
        long articleCommentId = -1;
        try {
          articleCommentId = Long.parseLong(data.get("articleCommentId"));
        } catch (Exception e) {
          Log.w(TAG, e.toString());
        }
        // Accepts only a comment id that parsed to a positive number; the -1 default covers a
        // missing or non-numeric value.
        if (articleCommentId > 0) {
          titleResId = R.string.app_name;
          intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
          intent.putExtra("com.garlevio.android.voicestorm.ParentCommentId", articleCommentId);
          return true;
        }
      }
      return false;
    }

    private boolean handleConversation() {
      // Accepts any Conversations message. Only the title resource is set, so the tap opens
      // MainActivity with the common extras alone.
      if ("Conversations".equalsIgnoreCase(type)) {
        String conversationId = data.get("conversationId");
        String conversationMessageId = data.get("conversationMessageId");
        titleResId = R.string.app_name;
        return true;
      }
      return false;
    }

    /**
     * Decodes the bitmap once and keeps it in the static field for every later notification.
     */
    private Bitmap loadLargeIcon() {
      if (largeIcon == null) {
        largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large);
      }
      return largeIcon;
    }
  }

  /**
   * A stateless singleton that is also Serializable, so it can travel as a Bundle extra to the
   * compliance activity and be run there later.
   */
  public static class InvalidateNotificationCache implements Serializable, Runnable {
    private static final InvalidateNotificationCache INSTANCE = new InvalidateNotificationCache();

    public static InvalidateNotificationCache getInstance() {
      return INSTANCE;
    }

    @Override
    public void run() {
      // The force-refresh flag is set before the counts and new notifications are fetched and
      // cached. Both fetches are network calls, so run must be called off the main thread.
      Caches.setNotificationIdsForceRefresh(true);
      Caches.putNotificationCount(DsApiMethods.getNotificationCounts(null));
      Caches.putNewNotifications(DsApiMethods.getUserNotifications(null, Collections.singletonList(DsApiEnums.UserNotificationState.New)));
    }
  }

  /**
   * Returns null for null or empty text, and also when Gson cannot parse the text as a flat object
   * of string values.
   */
  private static Map<String, String> parseDataMap(String dataText) {
    Map<String, String> result = null;
    if ((dataText == null) || dataText.isEmpty()) {
      Log.w(TAG, "Data not found in bundle extras");
    } else {
      try {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // For example, {"type":"Article","title":"Hi"} becomes a map with the keys type and title.
        result = gson.fromJson(dataText, type);
      } catch (Exception e) {
        Log.w(TAG, "Unable to parse: " + dataText);
      }
    }
    return result;
  }

  /**
   * Static cache shared by all NotificationData instances; loadLargeIcon fills it on first use.
   */
  static Bitmap largeIcon;
  /**
   * The single reused NotificationData; it stays null until the first message with data arrives.
   */
  static NotificationData notificationData;
}
