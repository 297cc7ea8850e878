/*
 * How often the user shared a post, the points earned and the last share.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiPostUserShareInfo {
    public int shareCount;
    public int pointsEarned;
    public Date mostRecentShareDate;
}
