/*
 * The user's rank and points on one leaderboard, given by id and title.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserLeaderboardMember {
    public long leaderboardId;
    public String title;
    public long rank;
    public long points;
}
