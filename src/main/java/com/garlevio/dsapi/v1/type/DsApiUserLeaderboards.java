/*
 * Wraps the user's leaderboard memberships under the field leaderboards.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserLeaderboards {
    public ArrayList<DsApiUserLeaderboardMember> leaderboards;
}
