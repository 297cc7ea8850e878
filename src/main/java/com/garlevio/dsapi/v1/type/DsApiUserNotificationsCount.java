/*
 * A state missing from the map gives null from get, not zero.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

/**
 * Notification counts keyed by UserNotificationState name.
 */
public class DsApiUserNotificationsCount {
    public HashMap<String, Long> totals;
}
