/*
 * Robolectric tests run the home screen's notifications tab against the seeded backend and check
 * three things: the tab's unread badge, the rows in the list, and which screen each kind of
 * notification starts. Each test signs in and may first seed data through DsApiMethods, such as
 * broadcasts, hidden notifications or comment replies. It then launches the app and opens tab 1.
 * The helpers find the NotificationFragment among the home activity's fragments and dig its
 * RecyclerView out of the layout by child position. They scroll until a row shows a given text and
 * kind label, then tap that row. Robolectric records the intents started from home, and opened()
 * reads them back one at a time.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.survey.SurveyWelcomeActivity;
import com.garlevio.android.voicestorm.viewpost.CommentReplyActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostDetailActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The notifications tab: its unread badge, the list, and each kind's target. */
public class NotificationTest extends AppTest {

    @Test
    public void aReplyNotificationOpensItsThreadAndTheCountDrops() throws Exception {
        final HomeActivity home = homeAs("alice", "spring-2024");
        // Tab 1's custom view shows the unread total, which starts at 2 for this user. Waiting for
        // it makes sure the counts have loaded before the tap, so the later drop to 1 is a real
        // change.
        waitFor(() -> tabTexts(home, 1).contains("2"));

        NotificationFragment list = openNotifications(home);
        // The tap goes to the row's item_notification view, the same target opened() uses for
        // every kind.
        row(list, "Thank you, it was a team effort.", "Reply").findViewById(R.id.item_notification).performClick();

        final CommentReplyActivity thread = next(home, CommentReplyActivity.class);
        waitFor(() -> texts(thread.getWindow().getDecorView()).contains("Thank you, it was a team effort."));
        // Opening the thread marks this notification read, so the badge falls from 2 to 1. The
        // next line checks that the server's "New" total agrees.
        waitFor(() -> tabTexts(home, 1).contains("1"));
        assertEquals(1, DsApiMethods.getNotificationCounts(null).result.totals.get("New").intValue());
    }

    @Test
    public void eachKindOpensItsTarget() throws Exception {
        // Signing in first makes postBroadcast run as this user, so the broadcast reaches
        // recipient 501 and later appears in the list.
        assertTrue(signIn("alice", "spring-2024").success);
        // a broadcast of a message alone, which alice sends herself
        assertTrue(DsApiMethods.postBroadcast("Closure", null, "Office closed on Friday", null, null, null, Collections.singletonList(501L),
                null, null, false, true, true, false, null, false, DsApiEnums.UserNotificationPriorityEnum.Normal, false, null, null, null,
                false, null, null, null).success);
        HomeActivity home = homeAs("alice", "spring-2024");
        NotificationFragment list = openNotifications(home);

        // Each opened() call taps one row and consumes exactly one recorded intent, so a kind that
        // started two screens, or none, fails at that call. A post-approved notification carries
        // the post id as a String extra.
        assertEquals("3001", opened(home, list, "Record quarter for the sales team", "Post approved", ViewPostDetailActivity.class)
                .getStringExtra("com.garlevio.android.voicestorm.PostId"));
        // Reply and Mention rows share this text, and the kind label decides which row is tapped.
        // A mention leads to the reply screen keyed by the parent comment id. The default of 0
        // would fail against 801.
        assertEquals(801L, opened(home, list, "Thank you, it was a team effort.", "Mention", CommentReplyActivity.class)
                .getLongExtra("com.garlevio.android.voicestorm.ParentCommentId", 0));
        assertEquals("3001", opened(home, list, "Bruno Keller liked your comment", "Like", ViewPostDetailActivity.class)
                .getStringExtra("com.garlevio.android.voicestorm.PostId"));
        assertEquals(71L, opened(home, list, "Your opinion counts", "Survey", SurveyWelcomeActivity.class)
                .getLongExtra("com.garlevio.android.voicestorm.SurveyId", 0));
        // The server assigns the broadcast's activity id, so only a positive value is required. A
        // missing extra yields the default 0 and fails.
        assertTrue(opened(home, list, "Office closed on Friday", "Broadcast", ViewBroadcastDetailActivity.class)
                .getLongExtra("com.garlevio.android.voicestorm.ActivityId", 0) > 0);
    }

    @Test
    public void anUrgentNotificationsMenuMarksItReadAndKeepsIt() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // The same broadcast call as above, but with Urgent priority and no title. This is what
        // gives the row its restricted menu.
        assertTrue(DsApiMethods.postBroadcast(null, null, "Fire drill at noon", null, null, null, Collections.singletonList(501L),
                null, null, false, true, true, false, null, false, DsApiEnums.UserNotificationPriorityEnum.Urgent, false, null, null, null,
                false, null, null, null).success);
        HomeActivity home = homeAs("alice", "spring-2024");
        NotificationFragment list = openNotifications(home);
        // performLongClick returns true only if a long-click handler consumed the press, so a row
        // with no menu fails here.
        assertTrue(row(list, "Fire drill at noon", "Broadcast").findViewById(R.id.item_notification).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The whole menu is compared at once, so any extra entry, such as a hide option, makes the
        // list differ from this single mark-read string.
        assertEquals(Collections.singletonList(home.getString(R.string.notification_item_context_menu_mark_read)), menuItems(menu));
        // Position 0 is the only entry, mark read.
        menu.getListView().performItemClick(null, 0, 0);
        // Polls the server until the urgent notification is read. It must still be listed: a
        // missing notification throws its own message instead of just returning false, which
        // separates "hidden" from "not yet read".
        waitFor(() -> {
            for (DsApiUserNotification shown : DsApiMethods.getUserNotifications(null, null).result.notifications) {
                if (shown.broadcast != null && "Fire drill at noon".equals(shown.broadcast.headline)) {
                    return shown.groupedReadDate != null;
                }
            }
            throw new AssertionError("the urgent notification is hidden");
        });
    }

    /**
     * Copies the dialog list adapter's items in order, so the whole menu can be checked with a
     * single equals.
     */
    private static List<Object> menuItems(AlertDialog menu) {
        List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add(menu.getListView().getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void aUserWithoutNotificationsSeesTheEmptyMessage() throws Exception {
        assertTrue(signIn("bruno", "autumn-2024").success);
        // After this call the list must be empty, so the test relies on notification 904 being
        // this user's only one.
        assertTrue(DsApiMethods.postUserNotificationsHide(Collections.singletonList(904L), true).success);
        // This does not call openNotifications, which waits for at least one row and would never
        // finish on an empty list.
        final HomeActivity home = homeAs("bruno", "autumn-2024");
        ((View) home.getTabs().getTabAt(1).getCustomView().getParent()).performClick();
        waitFor(() -> fragment(home) != null && texts(fragment(home).getView()).contains(home.getString(R.string.notification_empty)));
        // The empty message alone is not enough: the adapter must also hold zero items.
        assertEquals(0, rows(fragment(home)).getAdapter().getItemCount());
    }

    @Test
    public void scrollingDownLoadsOlderPagesToTheEnd() throws Exception {
        // bruno replies 55 times to alice's comment: with her 5, two pages of 50 and 10
        assertTrue(signIn("bruno", "autumn-2024").success);
        // Each reply by this user to comment 801 on post 3001 creates one notification for the
        // comment's author.
        for (int i = 1; i <= 55; i++) {
            assertTrue(DsApiMethods.postDiscussionComment("3001", 801L, "Reply " + i).success);
        }
        final HomeActivity home = homeAs("alice", "spring-2024");
        final NotificationFragment list = openNotifications(home);
        final RecyclerView rows = rows(list);
        // The first page holds 50 items, newest first, which is why the last reply is already
        // visible.
        assertEquals(50, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("Reply 55"));

        // Scrolling to the last loaded row, index 49, asks for the next page. Waiting for 60 items
        // covers the remaining 10.
        rows.scrollToPosition(49);
        waitFor(() -> rows.getAdapter().getItemCount() >= 60);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // This survey notification is the oldest, so seeing it means the last page has been shown.
        waitFor(() -> texts(rows).contains("Your opinion counts"));
        List<Long> ids = Caches.getNotificationIds();
        // Sixty distinct ids, matching 50 plus 10, show the two pages neither overlap nor repeat.
        assertEquals(60, new HashSet<>(ids).size());
        // Once paging reaches the end, the cached cursors are expected to hold a beforeId of 0.
        assertEquals(0, Caches.getNotificationCursors().beforeId);
    }

    /** Signs in and starts the app from its launcher, which goes home. */
    private HomeActivity homeAs(String user, String password) throws Exception {
        assertTrue(signIn(user, password).success);
        // MainActivity is the launcher screen; nextWhenStarted returns the HomeActivity it starts
        // once that activity is running.
        final MainActivity main = open(MainActivity.class, null);
        return nextWhenStarted(main, HomeActivity.class);
    }

    private static List<String> tabTexts(HomeActivity home, int index) {
        // Returns every text in the tab's custom view, including the badge count the tests look
        // for.
        return texts(home.getTabs().getTabAt(index).getCustomView());
    }

    private static NotificationFragment openNotifications(final HomeActivity home) throws Exception {
        ((View) home.getTabs().getTabAt(1).getCustomView().getParent()).performClick();
        // Waits until the fragment has a view and at least one laid-out row, so callers can search
        // rows at once. An empty list never satisfies this.
        waitFor(() -> fragment(home) != null && rows(fragment(home)).getChildCount() > 0);
        return fragment(home);
    }

    private static NotificationFragment fragment(HomeActivity home) {
        // Only a fragment with a view counts, so this returns null until the tab's fragment has
        // been created.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment && f.getView() != null) {
                return (NotificationFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView rows(NotificationFragment list) {
        // The RecyclerView is the first child of the root's second child. Any change to that
        // layout nesting breaks this cast.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) list.getView()).getChildAt(1)).getChildAt(0);
    }

    /** The row showing both texts, scrolled into view. */
    private static View row(NotificationFragment list, String text, String kind) throws Exception {
        RecyclerView rows = rows(list);
        // A RecyclerView keeps views only for rows near the screen, so the loop scrolls to each
        // position in turn and checks all attached children.
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            // An always-true wait only gives the scroll's pending layout a chance to run before
            // the children are read.
            waitFor(() -> true);
            for (int i = 0; i < rows.getChildCount(); i++) {
                List<String> shown = texts(rows.getChildAt(i));
                // Requiring both the text and the kind label tells apart rows that share a text
                // but differ in kind.
                if (shown.contains(text) && shown.contains(kind)) {
                    return rows.getChildAt(i);
                }
            }
        }
        // The message lists the texts on screen at the end, which is the last scrolled position.
        throw new AssertionError("no row " + kind + " " + text + " in " + texts(rows));
    }

    /** Taps the row and returns what it started, which must be the given screen. */
    private static Intent opened(HomeActivity home, NotificationFragment list, String text, String kind, Class<?> screen) throws Exception {
        row(list, text, kind).findViewById(R.id.item_notification).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The started intent is matched by class name alone, so its extras are left for the caller
        // to check.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // No second recorded intent means the tap started a single screen, and the queue is empty
        // for the next call.
        assertNull(shadowOf(home).getNextStartedActivity());
        return started;
    }
}
