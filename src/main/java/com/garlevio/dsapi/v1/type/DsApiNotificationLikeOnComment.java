/*
 * Repeats the DsApiNotificationPostBase fields without extending it, and adds the liked comment
 * and the users who liked it.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiNotificationLikeOnComment {
  public String description;
  public HashMap<String, DsApiImageInfo> images;
  public boolean isSocialPost;
  public ArrayList<DsApiUserOverview> likes;
  public DsApiDiscussionComment originalComment;
  public String postId;
  public String title;
  public boolean userShareable;
}
