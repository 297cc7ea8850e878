/*
 * A page of notifications, with its paging cursors.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserNotifications {
    public ArrayList<DsApiUserNotification> notifications;
    public DsApiCursors cursors;
}
