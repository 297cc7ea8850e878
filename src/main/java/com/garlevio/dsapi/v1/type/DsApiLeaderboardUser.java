/*
 * One user's rank and points on a leaderboard, with the full user.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLeaderboardUser {
    public long leaderboardId;
    public String title;
    public DsApiUser user;
    public long rank;
    public long points;
}
