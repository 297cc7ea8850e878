/*
 * Holds one broadcast message in full: sender, dates, subject and body text, recipients, stats,
 * attached documents, survey ids, images keyed by string, posts and divisions. The priority is
 * stored as a raw string and exposed as an enum through getPriority and setPriority.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiBroadcastDetails
{
    public Date currentTime;
    public long id;
    public String priority;
    public Date readConfirmationDate;
    public boolean readConfirmationRequested;
    public DsApiBroadcastRecipients recipients;
    public DsApiUserOverview senderInfo;
    public Date sentDate;
    public DsApiBroadcastStats stats;
    public String subject;
    public ArrayList<DsApiDocumentInfo> documents;
    public ArrayList<Long> surveyIds;
    public String headline;
    public String customMessage;
    public HashMap<String, DsApiImageInfo> images;
    public ArrayList<DsApiPostOverview> posts;
    public ArrayList<DsApiDivision> divisions;

    /**
     * Returns null instead of throwing when priority is null or names no
     * UserNotificationPriorityEnum constant, because valueOf throws in both cases and the catch
     * absorbs it.
     */
    public DsApiEnums.UserNotificationPriorityEnum getPriority()
    {
        try
        {
            return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The argument must not be null, since toString is called on it; it stores the constant's
     * name, which getPriority can convert back.
     */
    public void setPriority(DsApiEnums.UserNotificationPriorityEnum priority)
    {
        this.priority = priority.toString();
    }

    public DsApiBroadcastDetails()
    {
    }

}
