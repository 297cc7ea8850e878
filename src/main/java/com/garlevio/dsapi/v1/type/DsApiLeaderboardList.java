/*
 * Leaderboards held in a HashMap keyed by Long values.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiLeaderboardList {
    public HashMap<Long, DsApiLeaderboard> leaderboards;
}
