/*
 * Declares the same six fields as DsApiNotificationPostBase but does not extend it; no logic.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiNotificationPostApproved {
  public String description;
  public HashMap<String, DsApiImageInfo> images;
  public boolean isSocialPost;
  public String postId;
  public String title;
  public boolean userShareable;
}
