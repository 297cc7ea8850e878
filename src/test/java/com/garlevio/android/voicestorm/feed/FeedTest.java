/*
 * Tests the home feed through its screens: signing in, the stream spinner, likes, hiding, paging,
 * search and load errors. openHome signs in, opens the launcher and keeps the home activity, its
 * lifecycle controller and the feed RecyclerView in fields that every other helper reads, so each
 * test calls it first. row only looks at laid-out children, which is why the class uses a tall
 * screen. Server changes go through restartServer before openHome, so home loads the changed data.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Home and the feed: a signed-in user's posts, likes, hiding, paging, streams and search. */
@Config(qualifiers = "w400dp-h3000dp") // a tall screen that shows every row of the seed's feeds
public class FeedTest extends AppTest {

    /**
     * Kept for lifecycle steps such as pausing home and bringing it back; set by openHome.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private RecyclerView list;

    @Test
    public void aSignedInUserSeesTheFeedLikesAPostAndFindsOneBySearching() throws Exception {
        openHome();
        assertEquals("Company News", selectedFeed());
        assertToolbarShows(home, "Company News");
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row("Record quarter for the sales team");
        assertEquals("1", likeCount(row));

        row.findViewById(R.id.item_comment_like_image).performClick();
        // The like is sent in the background, so the count is waited for and not asserted right
        // away.
        waitFor(() -> "2".equals(likeCount(row("Record quarter for the sales team"))));
        assertEquals(2, DsApiMethods.getPost("3001", 209, null).result.statistics.likeCount);

        search("benefits");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row("The new benefits guide") != null);
    }

    @Test
    public void switchingStreamsShowsTheChosenStreamsPosts() throws Exception {
        restartServer(community -> community.getAsJsonObject("info").addProperty("useCategoriesForContent", false));
        openHome();
        assertEquals("All posts", selectedFeed());
        int all = list.getAdapter().getItemCount();

        select("Products");
        // Waits for the list to shrink, which shows the new stream has replaced the old one.
        waitFor(() -> list.getAdapter().getItemCount() < all);
        assertEquals("Products", selectedFeed());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row("Read the launch review") != null && row("Watch: a day at the plant") != null);
    }

    @Test
    public void loadMoreAppendsEachPageUntilTheEnd() throws Exception {
        restartServer(community -> {
            JsonArray posts = community.getAsJsonArray("posts");
            JsonObject template = posts.get(0).getAsJsonObject();
            // Adds 30 copies of the first post with ids 9001 to 9030, titles "Weekly note 1" to 30
            // and a different publish date each, so that paging has distinct posts to order.
            for (int i = 1; i <= 30; i++) {
                JsonObject copy = template.deepCopy();
                copy.getAsJsonObject("post").addProperty("postId", String.valueOf(9000 + i));
                copy.getAsJsonObject("post").addProperty("title", "Weekly note " + i);
                copy.getAsJsonObject("post").addProperty("publishDate", "2023-01-" + (i < 10 ? "0" : "") + i + "T09:00:00Z");
                posts.add(copy);
            }
        });
        openHome();
        // The first page holds 25 posts.
        assertEquals(25, list.getAdapter().getItemCount());

        list.scrollToPosition(24);
        // With the seed's 2 posts plus the 30 copies there are 32; scrolling to the last row,
        // position 24, loads the remaining 7.
        waitFor(() -> list.getAdapter().getItemCount() == 32);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            ids.add(((FeedFragment.PostAdapter) list.getAdapter()).getPost(i).postId);
        }
        // 32 distinct ids show that no post came back on both pages.
        assertEquals(32, new HashSet<>(ids).size());

        list.scrollToPosition(31);
        // Scrolling past the end again only shows and hides the lower loading spinner: nothing
        // more is added.
        waitFor(() -> home.findViewById(R.id.lower_feed_loading).getVisibility() == View.GONE);
        assertEquals(32, list.getAdapter().getItemCount());
    }

    @Test
    public void aHiddenPostStaysGoneAfterRefresh() throws Exception {
        openHome();
        View row = row("Record quarter for the sales team");
        clickMenuItem(row, "Hide post");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the hide goes to the server in the background: the refresh comes once it has it
        waitFor(() -> DsApiMethods.getPost("3001", 209, null).result.userHidden);

        refresh();
        waitFor(() -> row("The new benefits guide") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, row("Record quarter for the sales team"));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        openHome();
        search("zeppelin");
        // An empty search shows a message that quotes the query.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("No results for \"zeppelin\""));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchResultsShowAgainAfterComingBackFromAResult() throws Exception {
        openHome();
        search("benefits");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row("The new benefits guide") != null);
        viewWithText(list, "The new benefits guide").performClick();
        // Takes home to the stopped state, as it is when another activity covers it.
        controller.pause().stop();
        // Opens the post screen home started, then leaves it with Back.
        openStarted(home, com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity.class).onBackPressed();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress bar being gone shows no reload was left pending on return.
        assertEquals(View.GONE, home.findViewById(R.id.fragment_progress_progress_bar).getVisibility());
        assertTrue(texts(home.getWindow().getDecorView()).contains("The new benefits guide"));
    }

    @Test
    public void aFailedLoadShowsTheFeedError() throws Exception {
        openHome();
        server.stop();
        refresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The message argument prints the dialog's texts if the assertion fails.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The feed could not be loaded."));
    }

    // --- the screens, as a user drives them

    private void openHome() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        DsApiHelper.reset(context);
        // The launcher goes to home once signed in, and that home is kept for the helpers.
        home = nextWhenStarted(open(MainActivity.class, null), HomeActivity.class);
        controller = screenOf(home);
        list = home.findViewById(R.id.feed_list);
        // Waits for both adapter items and laid-out children, because row reads only children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    /**
     * The selected spinner view's first text is the current feed's name.
     */
    private String selectedFeed() {
        Spinner spinner = ToolbarSpinnerAdapter.findToolbarSpinner(home);
        return texts(spinner.getSelectedView()).get(0);
    }

    private void select(String feed) throws Exception {
        Spinner spinner = ToolbarSpinnerAdapter.findToolbarSpinner(home);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Builds each spinner item's view to read its label, since the adapter's items are not
            // plain strings.
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (texts(item).contains(feed)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no feed " + feed);
    }

    private View row(String title) throws Exception {
        // Idles the main looper first so pending adapter changes are laid out before the children
        // are searched; returns null when no child shows the title.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String likeCount(View row) {
        return ((TextView) row.findViewById(R.id.item_comment_like_count_text)).getText().toString();
    }

    private void clickMenuItem(View row, String label) {
        // Taps the last child of the post's header row, which opens a popup list of actions.
        ViewGroup header = row.findViewById(R.id.post_creator_date_container);
        header.getChildAt(header.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is the latest list popup the application shows, and the item is clicked through
        // the list with its own position and id.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (texts(item).contains(label)) {
                menu.performItemClick(item, i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Expands the toolbar's search and submits the query, then delivers the ACTION_SEARCH intent
     * to home the way the system would.
     */
    private void search(String query) {
        MenuItem item = home.getToolbar().getMenu().findItem(R.id.menu_feed_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // the system hands the submitted query back to the searchable activity
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private void refresh() {
        // what the pull-to-refresh gesture calls
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedFragment).findFirst().get()).onRefresh();
    }
}
