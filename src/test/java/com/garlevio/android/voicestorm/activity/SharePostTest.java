/*
 * Robolectric tests of sharing a post, driven through the feed and the post detail screen. Posts
 * are opened by id, either from a built ViewPostDetailActivity or from a row of the home feed. The
 * share panel is reached through the share button's root view. Results are checked on screen and
 * through DsApiMethods calls for the server's stored comments and scheduled shares. restartServer
 * edits the community data that is served, so a test can remove a user's channels or turn on a
 * flag before opening the post.
 */
package com.garlevio.android.voicestorm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TimePicker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostDetailActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@Config(qualifiers = "w400dp-h3000dp") // a tall screen that shows every row of the feed
/** Sharing a post to the user's channels from the post's screen. */
public class SharePostTest extends AppTest {

    @Test
    public void aUserSharesAPostToTwoChannelsWithAComment() throws Exception {
        final HomeActivity home = openHome();
        final RecyclerView feed = home.findViewById(R.id.feed_list);
        // Before any share the count view is hidden, which shareCount reports as an empty string.
        assertEquals("", shareCount(feedRow(feed, "Record quarter for the sales team")));
        feedRow(feed, "Record quarter for the sales team").findViewById(R.id.post_share_lock_container).performClick();
        final ViewPostDetailActivity detail = nextWhenStarted(home, ViewPostDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.share_button) != null);
        // Lookups start from the share button's root view so they reach every part of the panel's
        // window.
        View panel = detail.findViewById(R.id.share_button).getRootView();
        // Twitter is the default sharing channel; the user adds LinkedIn
        avatarOf(panel, "Alice Moreau").performClick();
        ((EditText) panel.findViewById(R.id.share_comment_other).findViewById(R.id.share_comment_text)).setText("Proud of this team");
        panel.findViewById(R.id.share_button).performClick();
        waitFor(() -> "Shared!".equals(ShadowToast.getTextOfLatestToast()));

        // back on the feed, refreshed
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedFragment && f.isAdded()).findFirst().get()).onRefresh();
        // One share to two channels counts once on the feed row.
        waitFor(() -> shareCount(feedRow(feed, "Record quarter for the sales team")).equals("1"));
        // The server's first stored comment is the share just made, with its text and both
        // channels.
        DsApiPostComment share = DsApiMethods.getUserPostComments(501).result.comments.get(0);
        assertEquals("Proud of this team", share.comment);
        // Two channels: Twitter, picked by default, and LinkedIn, picked through the Alice Moreau
        // avatar.
        assertEquals(2, share.channels.size());
    }

    private HomeActivity openHome() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // feedRow returns null until the row is laid out, so this waits for the feed to load.
        waitFor(() -> feedRow((RecyclerView) home.findViewById(R.id.feed_list), "Record quarter for the sales team") != null);
        return home;
    }

    private static String shareCount(View row) {
        TextView count = (TextView) row.findViewById(R.id.post_total_share_count);
        // A hidden count reads as "" whatever text it holds, so hidden and empty are treated
        // alike.
        return count.isShown() ? count.getText().toString() : "";
    }

    /**
     * Searches only the RecyclerView's attached children, which is why the class asks for a tall
     * screen. Returns null when no row holds the title.
     */
    private static View feedRow(RecyclerView feed, String title) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (texts(feed.getChildAt(i)).contains(title)) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theShareButtonsWaitForAChannelAndTheCounterShowsACommentOverTwittersLimit() throws Exception {
        View panel = openSharePanel(openPost("3001"));
        // @alice is the channel picked by default, so this tap leaves none picked and both share
        // buttons are disabled.
        avatarOf(panel, "@alice").performClick();
        assertFalse(panel.findViewById(R.id.share_button).isEnabled());
        assertFalse(panel.findViewById(R.id.share_schedule_button).isEnabled());

        // A second tap picks it again and enables sharing.
        avatarOf(panel, "@alice").performClick();
        assertTrue(panel.findViewById(R.id.share_button).isEnabled());
        ((EditText) panel.findViewById(R.id.share_comment_other).findViewById(R.id.share_comment_text)).setText(new String(new char[110]).replace('\0', 'x'));
        // 110 characters leave -10 on the counter, so the count goes below zero once the comment
        // passes the limit.
        assertEquals("-10", ((TextView) panel.findViewById(R.id.share_comment_other).findViewById(R.id.share_comment_remaining)).getText().toString());
    }

    @Test
    public void aUserWithoutAnyChannelIsOfferedToAddOneInTheSharePanel() throws Exception {
        // alice has no channel list at all
        restartServer(community -> community.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("user").remove("channels"));
        final View panel = openSharePanel(openPost("3001"));
        // The add-account offer must be both present and visible. The lookup runs twice because it
        // may return null on the first check.
        waitFor(() -> viewWithText(panel, "Add account") != null && viewWithText(panel, "Add account").isShown());
        assertFalse(panel.findViewById(R.id.share_button).isShown());
    }

    @Test
    public void theDisclosuresOfThePickedChannelsAreShown() throws Exception {
        // Turns on enableSuggestedShareText in the served community's mobile info before the post
        // is opened.
        restartServer(community -> community.getAsJsonObject("mobileInfo").addProperty("enableSuggestedShareText", true));
        final ViewPostDetailActivity detail = openPost("3001");
        View panel = openSharePanel(detail);
        avatarOf(panel, "Alice Moreau").performClick();
        TextView link = (TextView) panel.findViewById(R.id.share_view_disclosures);
        // a tap on the link
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, link.getHeight() / 2f, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, link.getHeight() / 2f, 0));
        // The disclosures open as a fragment on the detail screen, found by its tag.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(SharePostDisclosuresFragment.FRAGMENT_TAG) != null);
        View disclosures = detail.getSupportFragmentManager().findFragmentByTag(SharePostDisclosuresFragment.FRAGMENT_TAG).getView();
        // The whole list of texts is compared in order, so any extra or reordered text fails.
        assertEquals(Arrays.asList("Added disclosures", "LinkedIn", "Shared as a Seasons employee"), texts(disclosures));
    }

    @Test
    public void aPostIsSharedByEmailWithItsShortLink() throws Exception {
        final ViewPostDetailActivity detail = openPost("3001");
        // The menu item opens a popup list. Idling the looper lets it appear before the latest
        // ListPopupWindow is read.
        shadowOf(detail).clickMenuItem(R.id.menu_post);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Renders each adapter row to find the one reading "E-mail post", then clicks it by
        // position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains("E-mail post")) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The started intent carries the real send intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Record quarter for the sales team", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with a fixed lead-in and the title, followed by a link on the server's
        // root URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Worth a read: Record quarter for the sales team\n" + server.getRootUrl()));
    }

    @Test
    public void aScheduledShareIsStoredForThePickedTimeApartFromTheSharesDoneNow() throws Exception {
        View panel = openSharePanel(openPost("3001"));
        panel.findViewById(R.id.share_schedule_button).performClick();
        // the confirmation shows the proposed time; the user edits it
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scheduled_options_time_picker) != null);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) options.findViewById(R.id.scheduled_options_time_picker);
        // The proposed time is read from the server before editing, for comparison after the
        // change.
        final Date proposed = scheduled().nextShareDate;
        Calendar picked = Calendar.getInstance();
        picked.setTime(proposed);
        // Moves two hours later on the clock: a proposed 09:30 gives 11:30, and 23:15 wraps to
        // 01:15. Only hour and minute are set and compared, so a change of day is not checked.
        picked.add(Calendar.HOUR_OF_DAY, 2);
        picker.setCurrentHour(picked.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(picked.get(Calendar.MINUTE));
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Wait until the stored date differs from the proposed one before reading it.
        waitFor(() -> !proposed.equals(scheduled().nextShareDate));
        Calendar stored = Calendar.getInstance();
        stored.setTime(scheduled().nextShareDate);
        assertEquals(picked.get(Calendar.HOUR_OF_DAY), stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(picked.get(Calendar.MINUTE), stored.get(Calendar.MINUTE));
        // Scheduling stores no comment, so no share has happened yet.
        assertTrue(DsApiMethods.getUserPostComments(501).result.comments.isEmpty());
    }

    @Test
    public void aPostWhoseShareIsLockedOffersNoShare() throws Exception {
        // Uses openPostScreen, not openPost, because openPost waits for the share button to show,
        // which never happens for this post.
        final ViewPostDetailActivity detail = openPostScreen("3005");
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Board minutes, for members only"));
        assertFalse(detail.findViewById(R.id.post_share_fab).isShown());
    }

    private static DsApiScheduledShare scheduled() {
        // Reads the first scheduled share; the scheduling test makes one.
        return DsApiMethods.getUserScheduledShares(501).result.shares.get(0);
    }

    private ViewPostDetailActivity openPostScreen(String postId) {
        assertTrue(signIn("alice", "spring-2024").success);
        // The post id travels as the PostId extra the detail screen is built with.
        Intent intent = new Intent(context, ViewPostDetailActivity.class).putExtra("com.garlevio.android.voicestorm.PostId", postId);
        return Robolectric.buildActivity(ViewPostDetailActivity.class, intent).setup().get();
    }

    private ViewPostDetailActivity openPost(String postId) throws Exception {
        final ViewPostDetailActivity detail = openPostScreen(postId);
        // The share button must be laid out and visible before tests tap it.
        waitFor(() -> detail.findViewById(R.id.post_share_fab) != null && detail.findViewById(R.id.post_share_fab).isShown());
        return detail;
    }

    private static View openSharePanel(final ViewPostDetailActivity detail) throws Exception {
        detail.findViewById(R.id.post_share_fab).performClick();
        waitFor(() -> detail.findViewById(R.id.share_button) != null);
        return (View) detail.findViewById(R.id.share_button).getRootView();
    }

    /** The channel's picture, which the user taps to pick or drop it. */
    private static View avatarOf(View panel, String channel) {
        ViewGroup list = (ViewGroup) panel.findViewById(R.id.share_channels_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(channel)) {
                // The picture is the row's first child. A missing channel throws rather than
                // returning null, unlike feedRow.
                return ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no channel " + channel);
    }
}
