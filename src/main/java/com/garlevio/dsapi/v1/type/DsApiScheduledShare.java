/*
 * A share planned for later: the post, the comment, all its dates and the next one, and the
 * channel ids.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

public class DsApiScheduledShare {
    public long id;
    public String postId;
    public String comment;
    public Date nextShareDate;
    public ArrayList<Date> shareDates;
    public ArrayList<Long> userChannelIds;
}
