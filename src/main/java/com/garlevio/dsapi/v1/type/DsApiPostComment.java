/*
 * Statistics come both for the whole share and for each channel; a scheduled share carries its
 * schedule id, and its share date arrives as a string rather than a Date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

/**
 * A share of a post: its comment, the channels it went to and how it did.
 */
public class DsApiPostComment {
    public long id;
    public String postId;
    public String comment;
    public Date createdDate;
    public DsApiUserOverview postUser;
    public ArrayList<DsApiPostCommentChannel> channels;
    public DsApiPostStatistics statistics;
    public boolean scheduled;
    public long scheduledShareId;
    public String shareDate;
}
