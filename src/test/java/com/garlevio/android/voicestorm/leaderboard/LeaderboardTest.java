/*
 * Drives the leaderboard screens against the test server's data, opened from the drawer or by
 * building AllLeaderboardsActivity directly, then going into one LeaderboardActivity. Most checks
 * compare the flat text lists that texts() returns for a view tree, so the order of rows and the
 * order of texts within a row both matter. header() reads the top-three container, list() reads
 * the RecyclerView of ranked members, and ownRow() reads the first child of that RecyclerView's
 * parent. Lists fill after requests, so every check first waits for content.
 */
package com.garlevio.android.voicestorm.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The leaderboards from the drawer: all boards, one board's ranking with its top three, the user's place. */
public class LeaderboardTest extends AppTest {

    @Test
    public void aUserOpensTheLeaderboardsPicksOneAndSeesTheirPlace() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // Reset so that the launcher restores the session from storage before it goes home.
        DsApiHelper.reset(context);
        HomeActivity home = nextWhenStarted(open(MainActivity.class, null), HomeActivity.class);
        clickDrawerItem(home, R.string.profile_community_drawer_item_leaderboards);
        final AllLeaderboardsActivity all = next(home, AllLeaderboardsActivity.class);
        // The table fills asynchronously, so the test waits for any text before comparing the
        // exact order.
        waitFor(() -> !texts(all.findViewById(R.id.all_leaderboards_table)).isEmpty());
        // boards she is on first, with her rank
        assertEquals(Arrays.asList("All time", "#2", "Most liked posts", "#4", "Top sharers this month", "#1", "Newcomers", "Quarterly champions"),
                texts(all.findViewById(R.id.all_leaderboards_table)));

        viewWithText(all.findViewById(R.id.all_leaderboards_table), "Most liked posts").performClick();
        final LeaderboardActivity board = next(all, LeaderboardActivity.class);
        waitFor(() -> list(board).contains("Alice Moreau"));
        // The header shows the top three in podium order: second, first, third, each as rank, name
        // and score.
        assertEquals(Arrays.asList("#2", "David Laine", "100", "#1", "Carla Rossi", "120", "#3", "Bruno Keller", "95"), header(board));
        // Below the top three, the list holds only the remaining members, here a single row at
        // rank 4.
        assertEquals(Arrays.asList("#4", "Alice Moreau", "90"), list(board));
        // The own row is checked as a superset, since it may show more than rank and score.
        assertTrue(texts(ownRow(board)).containsAll(Arrays.asList("#4", "90")));
    }

    @Test
    public void aBoardWithFewerThanThreeMembersListsThemAllWithoutATopThree() throws Exception {
        final LeaderboardActivity board = openBoard("Most liked posts");
        waitFor(() -> list(board).contains("Alice Moreau"));
        // the user picks another board in the toolbar
        Spinner spinner = viewOfType(board.getWindow().getDecorView(), Spinner.class);
        // Position 0 in the toolbar spinner is another board; selecting it reloads the list.
        spinner.setSelection(0);
        waitFor(() -> list(board).contains("Bruno Keller"));
        // With only two members there is no podium: both stay in the list and the header is empty.
        assertEquals(Arrays.asList("#1", "Bruno Keller", "1450", "#2", "Alice Moreau", "1200"), list(board));
        assertTrue(header(board).isEmpty());
        assertTrue(texts(ownRow(board)).containsAll(Arrays.asList("#2", "1200")));
    }

    @Test
    public void aUserNotOnTheBoardHasNoPlaceOnIt() throws Exception {
        final AllLeaderboardsActivity all = openAll();
        // The board without a rank for the user is not on the first page; it appears only after
        // loading more.
        all.findViewById(R.id.show_more_leaderboards).performClick();
        // no rank beside the board she is not on
        waitFor(() -> texts(all.findViewById(R.id.all_leaderboards_table)).contains("Top commenters"));
        List<String> rows = texts(all.findViewById(R.id.all_leaderboards_table));
        // A board where the user has no rank sorts after the ranked ones, so it is the last row.
        assertEquals("Top commenters", rows.get(rows.size() - 1));
        viewWithText(all.findViewById(R.id.all_leaderboards_table), "Top commenters").performClick();
        final LeaderboardActivity board = next(all, LeaderboardActivity.class);
        waitFor(() -> list(board).contains("Carla Rossi"));
        assertEquals(Arrays.asList("#1", "Carla Rossi", "30", "#2", "David Laine", "20"), list(board));
        // If either rank showed in the own row, the user would have been matched to a member of
        // this board.
        assertFalse(texts(ownRow(board)).contains("#1"));
        assertFalse(texts(ownRow(board)).contains("#2"));
    }

    @Test
    public void showMorePagesTheBoardsToTheEnd() throws Exception {
        final AllLeaderboardsActivity all = openAll();
        final ViewGroup table = all.findViewById(R.id.all_leaderboards_table);
        // The first page has five rows, and the sixth arrives only through show more.
        assertEquals(5, table.getChildCount());
        TextView more = all.findViewById(R.id.show_more_leaderboards);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> table.getChildCount() == 6);
        assertEquals("Top commenters", texts(table).get(texts(table).size() - 1));
        // The button hides once the last page is in, since there is nothing more to fetch.
        assertEquals(View.GONE, more.getVisibility());
    }

    /** Opens a board from the list of all boards, as the user does. */
    private LeaderboardActivity openBoard(String title) throws Exception {
        final AllLeaderboardsActivity all = openAll();
        viewWithText(all.findViewById(R.id.all_leaderboards_table), title).performClick();
        return next(all, LeaderboardActivity.class);
    }

    private AllLeaderboardsActivity openAll() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // Built directly, without home or the drawer, using the session that signIn left in
        // memory.
        final AllLeaderboardsActivity all = Robolectric.buildActivity(AllLeaderboardsActivity.class).setup().get();
        // The test waits on the child count because rows are views added once the request returns.
        waitFor(() -> ((ViewGroup) all.findViewById(R.id.all_leaderboards_table)).getChildCount() > 0);
        return all;
    }

    private static List<String> header(LeaderboardActivity board) {
        return texts(board.findViewById(R.id.activity_header_container));
    }

    private static List<String> list(LeaderboardActivity board) {
        // Finds the first RecyclerView in the window; the screen is assumed to hold one list.
        return texts(viewOfType(board.getWindow().getDecorView(), RecyclerView.class));
    }

    /** The user's own row above the list. */
    private static View ownRow(LeaderboardActivity board) {
        ViewGroup parent = (ViewGroup) viewOfType(board.getWindow().getDecorView(), RecyclerView.class).getParent();
        // Index 0 of the RecyclerView's parent is the own row, which sits above the list.
        return parent.getChildAt(0);
    }
}
