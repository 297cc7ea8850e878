/*
 * Counters of a post's or share's reach, all longs except the int totalInAppShareCount, plus a
 * tracking id.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostStatistics {
    public long shareCount;
    public long commentLikeCount;
    public long clickCount;
    public long viewedCount;
    public int totalInAppShareCount;
    public long likeCount;
    public long impressionCount;
    public long reactionCount;
    public String trackingId;
    public long commentCount;
}
