/*
 * Holds a broadcast's summary fields: the same fields as DsApiBroadcastDetails without recipients,
 * stats and divisions. The priority is kept as a raw string and converted to and from
 * UserNotificationPriorityEnum.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiBroadcastInfo
{
    public Date currentTime;
    public long id;
    public String priority;
    public Date readConfirmationDate;
    public boolean readConfirmationRequested;
    public DsApiUserOverview senderInfo;
    public Date sentDate;
    public String subject;
    public ArrayList<DsApiDocumentInfo> documents;
    public ArrayList<Long> surveyIds;
    public String headline;
    public String customMessage;
    public HashMap<String, DsApiImageInfo> images;
    public ArrayList<DsApiPostOverview> posts;

    /**
     * A null or unknown priority string makes valueOf throw, which the catch turns into a null
     * return.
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
     * Needs a non-null enum; it stores the constant's name.
     */
    public void setPriority(DsApiEnums.UserNotificationPriorityEnum priority)
    {
        this.priority = priority.toString();
    }

    public DsApiBroadcastInfo()
    {
    }

}
