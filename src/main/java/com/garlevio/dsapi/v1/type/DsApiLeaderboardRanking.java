/*
 * A leaderboard's ranked users, each with rank and points.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiLeaderboardRanking {
    public ArrayList<DsApiLeaderboardUser> rankings;
}
