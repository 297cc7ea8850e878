/*
 * Drives the broadcast screens through the UI against the test server. A manager account composes
 * a broadcast to one division, can attach a post or an image, and sends it. It then opens the
 * broadcast's report and its recipients list, and a member account reads the broadcast from its
 * notifications. Every test signs in through homeAs, which first drops the broadcast and
 * notification caches so the next user's lists are fetched again. The helpers compose, send,
 * viewers and tap hold the steps the tests share, and fragment finds a fragment only once it has a
 * view, so waits can poll it against null.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.seasons52.team.R;

import org.junit.Test;

import java.util.List;

/** Broadcasts: a manager composes and sends one, sees its report; a member reads it. */
public class BroadcastTest extends AppTest {

    @Test
    public void aManagerSendsAPostToADivisionAndAMemberReadsIt() throws Exception {
        final HomeActivity home = homeAs("alice", "spring-2024");
        final BroadcastComposeActivity compose = compose(home, "Quarter results", "Read how the sales team did.");
        // Attaching a post opens a search field; typing "Record" must bring up the matching post
        // before it can be selected.
        compose.findViewById(R.id.attach_post).performClick();
        waitFor(() -> compose.findViewById(R.id.search_posts) != null);
        ((EditText) compose.findViewById(R.id.search_posts)).setText("Record");
        waitFor(() -> texts(compose.getWindow().getDecorView()).contains("Record quarter for the sales team"));
        tap(compose.findViewById(R.id.select_searched_posts), "Record quarter for the sales team");
        // The search field going away shows the post picker closed with the post chosen.
        waitFor(() -> compose.findViewById(R.id.search_posts) == null);
        send(compose);
        final ManagerBroadcastFragment list = fragment(home, ManagerBroadcastFragment.class);
        // Calls the refresh directly so the list asks the server again and picks up the broadcast
        // just sent.
        list.onRefresh();
        // the headline typed is the broadcast's headline on every screen
        waitFor(() -> texts(list.getView()).contains("Quarter results"));
        tap(list.getView(), "Quarter results");
        final ManagerBroadcastReportActivity report = next(home, ManagerBroadcastReportActivity.class);
        // The division picked in compose has one member in the seed, so the report shows "1
        // recipient".
        waitFor(() -> texts(report.getWindow().getDecorView()).contains("1 recipient"));
        assertTrue(viewers(report).contains("0 viewed"));
        // Reads the broadcast's id from the API while the manager is still signed in; the server
        // is asked for that id's view count further down.
        final long id = com.garlevio.dsapi.v1.DsApiMethods.getManagerBroadcasts(0, 1).result.broadcasts.get(0).id;

        // bruno, in Engineering, reads it from his notifications
        final HomeActivity member = homeAs("bruno", "autumn-2024");
        ((View) member.getTabs().getTabAt(1).getCustomView().getParent()).performClick();
        // Waits for both the notifications fragment's view and the broadcast's row, because
        // tapping needs the row to exist.
        waitFor(() -> fragment(member, com.garlevio.android.voicestorm.notification.NotificationFragment.class) != null
                && viewWithText(fragment(member, com.garlevio.android.voicestorm.notification.NotificationFragment.class).getView(), "Quarter results") != null);
        tap(fragment(member, com.garlevio.android.voicestorm.notification.NotificationFragment.class).getView(), "Quarter results");
        final ViewBroadcastDetailActivity detail = next(member, ViewBroadcastDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Quarter results", "Record quarter for the sales team")));
        // the view event goes out in the background, with his session: alice signs in once the server has it
        waitFor(() -> server.getBroadcastViews(id) == 1);

        // the report now counts his read
        final HomeActivity manager = homeAs("alice", "spring-2024");
        ((View) manager.getTabs().getTabAt(2).getCustomView().getParent()).performClick();
        waitFor(() -> fragment(manager, ManagerBroadcastFragment.class) != null && viewWithText(fragment(manager, ManagerBroadcastFragment.class).getView(), "Quarter results") != null);
        tap(fragment(manager, ManagerBroadcastFragment.class).getView(), "Quarter results");
        List<String> viewers = viewers(next(manager, ManagerBroadcastReportActivity.class));
        // The count moves from "0 viewed" to "1 viewed" only after the server has recorded the
        // member's view.
        assertTrue(viewers.contains("1 viewed"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the image view decodes the file
    public void aManagerAttachesAnImageAndItIsSent() throws Exception {
        java.io.File picture = picture("notice.png");
        installPicker("image/*");
        final BroadcastComposeActivity compose = compose(homeAs("alice", "spring-2024"), "New canteen", "Open from Monday.");
        compose.findViewById(R.id.attach_image).performClick();
        // Hands the file's Uri back to the compose screen as the picker's result.
        answerPicker(compose, "image/*", android.net.Uri.fromFile(picture));
        send(compose);
        java.util.Map<String, ?> images = com.garlevio.dsapi.v1.DsApiMethods.getManagerBroadcasts(0, 1).result.broadcasts.get(0).images;
        // A non-empty images map on the newest broadcast shows the server received the attachment.
        assertTrue(images != null && !images.isEmpty());
    }

    @Test
    public void withNoDivisionPickedTheComposeScreenDoesNotOpen() throws Exception {
        HomeActivity home = homeAs("alice", "spring-2024");
        ((View) home.getTabs().getTabAt(2).getCustomView().getParent()).performClick();
        waitFor(() -> fragment(home, ManagerBroadcastFragment.class) != null);
        shadowOf(home).clickMenuItem(R.id.menu_manager_broadcast_compose);
        final BroadcastComposeActivity compose = next(home, BroadcastComposeActivity.class);
        waitFor(() -> texts(compose.getWindow().getDecorView()).contains("Engineering"));
        tap(compose.getWindow().getDecorView(), "Done");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(compose.getString(R.string.broadcast_compose_no_recipients_error)));
        // The headline field only exists after the recipient step, so its absence shows compose
        // did not move on.
        assertEquals(null, compose.findViewById(R.id.headline));
    }

    @Test
    public void aUserNotAllowedToViewBroadcastsHasNoBroadcastTab() throws Exception {
        // alice, who may, has it third: the other tests use it
        assertEquals(2, homeAs("carla", "winter-2024").getTabs().getTabCount());
    }

    @Test
    public void theRecipientsListLoadsTheNextPageAtItsEnd() throws Exception {
        // 60 more members in Engineering: more recipients than the 50 of a page
        restartServer(community -> {
            com.google.gson.JsonArray members = community.getAsJsonArray("members");
            for (int i = 0; i < 60; i++) {
                // Each copy is member 1 with a new id from 9000 to 9059 and the user name member0
                // to member59, so all 60 count as different recipients.
                com.google.gson.JsonObject member = members.get(1).getAsJsonObject().deepCopy();
                member.getAsJsonObject("user").addProperty("id", 9000 + i);
                member.getAsJsonObject("user").addProperty("userName", "member" + i);
                members.add(member);
            }
        });
        assertTrue(signIn("alice", "spring-2024").success);
        // Posts the broadcast through the API rather than the compose screen, targeting the
        // division list holding 12; only the result being non-null is checked.
        assertTrue(com.garlevio.dsapi.v1.DsApiMethods.postBroadcast("Team day", "See you on Friday.", null, null, null, null, null, null,
                java.util.Collections.singletonList(12L), null, null, true, null, null, false, null, false, null, null, null, false, null, null, null).result != null);
        final HomeActivity home = homeAs("alice", "spring-2024");
        ((View) home.getTabs().getTabAt(2).getCustomView().getParent()).performClick();
        waitFor(() -> fragment(home, ManagerBroadcastFragment.class) != null && viewWithText(fragment(home, ManagerBroadcastFragment.class).getView(), "See you on Friday.") != null);
        tap(fragment(home, ManagerBroadcastFragment.class).getView(), "See you on Friday.");
        final ManagerBroadcastReportActivity report = next(home, ManagerBroadcastReportActivity.class);
        waitFor(() -> viewWithText(report.getWindow().getDecorView(), "Viewed") != null);
        tap(report.getWindow().getDecorView(), "Viewed");
        ManagerBroadcastReportRecipientsActivity recipients = next(report, ManagerBroadcastReportRecipientsActivity.class);
        final android.support.v7.widget.RecyclerView list = viewOfType(recipients.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        // The first page holds 50 of the 61 recipients: the one seeded member plus the 60 copies.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        // Position 49 is the last row loaded; reaching it asks for the next page, which adds the
        // other 11 and makes 61.
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() == 61);
    }

    /** Opens the compose screen from the broadcasts tab, picks Engineering and types the headline and message. */
    private static BroadcastComposeActivity compose(final HomeActivity home, String headline, String message) throws Exception {
        ((View) home.getTabs().getTabAt(2).getCustomView().getParent()).performClick();
        waitFor(() -> fragment(home, ManagerBroadcastFragment.class) != null);
        waitFor(() -> true);
        shadowOf(home).clickMenuItem(R.id.menu_manager_broadcast_compose);
        final BroadcastComposeActivity compose = next(home, BroadcastComposeActivity.class);
        // The division list has loaded once "Engineering" appears; tapping before then would find
        // nothing.
        waitFor(() -> texts(compose.getWindow().getDecorView()).contains("Engineering"));
        View screen = compose.getWindow().getDecorView();
        tap(screen, "Engineering");
        tap(screen, "Done");
        // Done moves the screen from picking recipients to the headline and message step, which is
        // why the wait is for the headline field.
        waitFor(() -> compose.findViewById(R.id.headline) != null);
        ((EditText) compose.findViewById(R.id.headline)).setText(headline);
        ((EditText) compose.findViewById(R.id.message)).setText(message);
        return compose;
    }

    /** Goes on to the summary and sends. */
    private static void send(final BroadcastComposeActivity compose) throws Exception {
        shadowOf(compose).clickMenuItem(R.string.broadcast_compose_next);
        waitFor(() -> true);
        shadowOf(compose).clickMenuItem(R.string.done);
        // The compose screen finishes only once sending has gone through, so returning here means
        // the broadcast exists.
        waitFor(() -> compose.isFinishing());
    }

    /** The recipients the report's "Viewed" chart lists. */
    private static List<String> viewers(final ManagerBroadcastReportActivity report) throws Exception {
        waitFor(() -> viewWithText(report.getWindow().getDecorView(), "Viewed") != null);
        tap(report.getWindow().getDecorView(), "Viewed");
        final ManagerBroadcastReportRecipientsActivity recipients = next(report, ManagerBroadcastReportRecipientsActivity.class);
        // Waits until some text contains " viewed", so the counts have loaded before the texts are
        // read.
        waitFor(() -> texts(recipients.getWindow().getDecorView()).toString().contains(" viewed"));
        return texts(recipients.getWindow().getDecorView());
    }

    /** Taps the view showing the text, or the nearest clickable view around it. */
    private static void tap(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // The view holding the text may not take clicks itself, so this climbs to the first
        // clickable ancestor, stopping when the parent is no longer a View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the main looper until it is idle so the click's work is done before the caller
        // checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Signs in and starts the app from its launcher, which goes home. */
    private HomeActivity homeAs(String user, String password) throws Exception {
        // the lists of a user signed in before are loaded again for this one (the earlier
        // screens stay up, so the caches they show are not dropped; both users have the same tabs)
        Caches.setNotificationIdsForceRefresh(true);
        Caches.clearBroadcasts();
        assertTrue(signIn(user, password).success);
        final MainActivity main = open(MainActivity.class, null);
        // The launcher goes on to home, and the test gets that next activity.
        return nextWhenStarted(main, HomeActivity.class);
    }

    /**
     * Returns the first fragment of the type that already has a view, or null when there is none
     * yet.
     */
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
