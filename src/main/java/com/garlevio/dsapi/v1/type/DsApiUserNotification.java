/*
 * Holds one user notification: optional typed payload objects, grouped ids and dates, and the type
 * and priority kept as raw strings. The getters turn those strings into enum constants and return
 * null when the string is null or matches no constant. The setters store the constant's toString
 * text.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

public class DsApiUserNotification {
    public DsApiNotificationBroadcast broadcast;
    public DsApiNotificationPostApproved postApproved;
    public DsApiNotificationUserMentioned mention;
    public DsApiNotificationReplyToComment replyToComment;
    public DsApiNotificationLikeOnComment likeOnComment;

    public ArrayList<Long> notificationIds;

    public DsApiNotificationActivity activity;
    public boolean readConfirmationRequested;
    public Date readConfirmationDate;
    public Date groupedReadDate;
    public Date groupedHiddenDate;
    public Date groupedCreatedDate;
    public Date groupedAcknowledgementDate;
    public String notificationType;
    public String priority;

    public DsApiEnums.NotificationEventType getNotificationType() {
        DsApiEnums.NotificationEventType result = null;
        // valueOf throws on a null name and on an unknown name; both are caught, so callers must
        // handle a null result.
        try {
            result = DsApiEnums.NotificationEventType.valueOf(notificationType);
        } catch (Exception e) {

        }
        return result;
    }

    public void setNotificationType(DsApiEnums.NotificationEventType notificationType) {
        // A null argument throws here, and the getter gets the constant back only when its
        // toString text equals its name.
        this.notificationType = notificationType.toString();
    }

    public DsApiEnums.UserNotificationPriorityEnum getPriority() {
        DsApiEnums.UserNotificationPriorityEnum result = null;
        try {
            // As with the notification type, a null or unrecognised priority string produces null
            // instead of an exception.
            result = DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        } catch (Exception e) {

        }
        return result;
    }

    public void setPriority(DsApiEnums.UserNotificationPriorityEnum priority) {
        this.priority = priority.toString();
    }
}
