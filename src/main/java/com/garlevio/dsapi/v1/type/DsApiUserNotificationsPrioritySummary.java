/*
 * Notification ids grouped under one priority; the priority string reads as
 * UserNotificationPriorityEnum only when it is an exact constant name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserNotificationsPrioritySummary {
    public String priority;
    public ArrayList<Long> ids;

    /**
     * A null or unknown priority gives null.
     */
    public DsApiEnums.UserNotificationPriorityEnum getPriority() {
        try {
            return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        } catch (Exception e) {
            return null;
        }
    }
}
