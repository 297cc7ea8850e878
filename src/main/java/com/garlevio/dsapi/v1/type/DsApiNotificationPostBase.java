/*
 * Plain data holder for post fields that several notification types repeat in the same shape.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiNotificationPostBase {
  public String description;
  public HashMap<String, DsApiImageInfo> images;
  public boolean isSocialPost;
  public String postId;
  public String title;
  public boolean userShareable;
}
