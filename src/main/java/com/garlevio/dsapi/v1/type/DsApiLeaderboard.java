/*
 * A leaderboard's id, title, creation and start dates, with its duration kept as a string and read
 * as DurationEnum by exact constant name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiLeaderboard {
    public long leaderboardId;
    public String title;
    public Date createdDate;
    public Date startDate;
    public String duration;

    /**
     * A null or unknown duration gives null.
     */
    public DsApiEnums.DurationEnum getDuration() {
        try {
            return DsApiEnums.DurationEnum.valueOf(duration);
        } catch (Exception e) {
            return null;
        }
    }
}
