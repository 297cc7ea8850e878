/*
 * Plain data holder for a broadcast notification with no logic; object fields start as null and
 * the two ids as 0 until assigned.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiNotificationBroadcast {
  public ArrayList<DsApiDocumentInfo> documents;
  public String headline;
  public DsApiNotificationPostBase post;
  public String customMessage;
  public String subject;
  public long applicationNotificationId;
  public long broadcastId;
  public HashMap<String, DsApiImageInfo> images;
  public DsApiUserOverview senderInfo;
  public DsApiNotificationSurvey survey;
}
