/*
 * One channel a share went to, with that channel's own statistics.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostCommentChannel {
    public String provider;
    public String displayName;
    public DsApiPostStatistics statistics;
}
