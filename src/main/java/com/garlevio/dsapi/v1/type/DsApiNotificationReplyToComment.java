/*
 * Repeats the DsApiNotificationPostBase fields without extending it, and adds the comment replied
 * to and its replies.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiNotificationReplyToComment {
  public String description;
  public HashMap<String, DsApiImageInfo> images;
  public boolean isSocialPost;
  public DsApiDiscussionComment originalComment;
  public String postId;
  public ArrayList<DsApiDiscussionComment> replies;
  public String title;
  public boolean userShareable;
}
