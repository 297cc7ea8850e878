/*
 * Covers the user's shares and scheduled shares screens. Shares are created directly through
 * DsApiMethods.postPostShare, then the screens are reached from the home drawer and checked by
 * their texts. Scheduled shares are edited through an options dialog with a TimePicker: the tests
 * change the hour, confirm, and read the schedule back from getUserScheduledShares to see whether
 * the server took the change. rowOf climbs from a text view up to its RecyclerView row so that the
 * whole row can be clicked.
 */
package com.garlevio.android.voicestorm.myshares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TimePicker;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** What the user shared and what is scheduled: the lists, a scheduled share's detail, deleting it. */
public class MySharesTest extends AppTest {

    @Test
    public void aUserSeesTheirSharesAndDeletesAScheduledOne() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // One post is shared now and one is scheduled a day later (86400000 ms), both to the same
        // channel.
        share("3001", DsApiEnums.ScheduleTypeEnum.Now, null, 701L);
        final Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        share("3002", DsApiEnums.ScheduleTypeEnum.Auto, tomorrow, 701L);

        // Home is built directly and keeps the session that signIn left in memory.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickDrawerItem(home, R.string.profile_community_drawer_item_my_shares);
        final MySharesActivity shares = next(home, MySharesActivity.class);
        waitFor(() -> texts(shares.getWindow().getDecorView()).contains("Record quarter for the sales team"));
        assertToolbarShows(shares, "My shares");
        rowOf(shares.getWindow().getDecorView(), "Record quarter for the sales team").performClick();
        final ShareDetailActivity share = next(shares, ShareDetailActivity.class);
        // The detail must show the message given in share() and the user's handle.
        waitFor(() -> texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("Have a look", "@alice")));

        // The drawer on the same home opens the scheduled list, which uses the same activity
        // class.
        clickDrawerItem(home, R.string.profile_community_drawer_item_scheduled_shares);
        final MySharesActivity scheduled = next(home, MySharesActivity.class);
        waitFor(() -> texts(scheduled.getWindow().getDecorView()).contains("Read the launch review"));
        rowOf(scheduled.getWindow().getDecorView(), "Read the launch review").performClick();
        final ScheduledDetailActivity detail = next(scheduled, ScheduledDetailActivity.class);
        // The reschedule button exists only once the detail has loaded.
        waitFor(() -> detail.findViewById(R.id.scheduled_detail_reschedule) != null);

        // moved an hour later, on the same day
        detail.findViewById(R.id.scheduled_detail_reschedule).performClick();
        AlertDialog options = optionsDialog();
        TimePicker picker = (TimePicker) options.findViewById(R.id.scheduled_options_time_picker);
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(tomorrow);
        // The wanted hour is the picker's hour plus one, wrapped with % 24 (23 gives 0), on
        // tomorrow's date.
        wanted.set(Calendar.HOUR_OF_DAY, (picker.getCurrentHour() + 1) % 24);
        picker.setCurrentHour(wanted.get(Calendar.HOUR_OF_DAY));
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server until the first scheduled share's hour, read in local time, matches the
        // wanted hour.
        waitFor(() -> hourOfNextShare() == wanted.get(Calendar.HOUR_OF_DAY));

        detail.findViewById(R.id.scheduled_detail_delete).performClick();
        waitFor(() -> detail.isFinishing());
        // After the delete, the server's scheduled list for this user must be empty.
        assertTrue(DsApiMethods.getUserScheduledShares(501).result.shares.isEmpty());
    }

    @Test
    public void aNewListIsEmptyAndAScheduledTimeInThePastIsRefused() throws Exception {
        assertTrue(signIn("bruno", "autumn-2024").success);
        // The share is scheduled five minutes ahead, so setting the picker one hour earlier puts
        // it in the past.
        share("3001", DsApiEnums.ScheduleTypeEnum.Auto, new Date(System.currentTimeMillis() + 5 * 60000L), 703L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickDrawerItem(home, R.string.profile_community_drawer_item_scheduled_shares);
        final MySharesActivity scheduled = next(home, MySharesActivity.class);
        // nothing shared yet, one share scheduled
        waitFor(() -> texts(scheduled.getWindow().getDecorView()).contains(context.getString(R.string.shares_shares_empty))
                && viewWithText(scheduled.getWindow().getDecorView(), "Edit") != null);
        viewWithText(scheduled.getWindow().getDecorView(), "Edit").performClick();
        AlertDialog options = optionsDialog();
        // The scheduled time is read before the edit so it can be compared after the refusal.
        Date before = DsApiMethods.getUserScheduledShares(502).result.shares.get(0).nextShareDate;
        TimePicker picker = (TimePicker) options.findViewById(R.id.scheduled_options_time_picker);
        picker.setCurrentHour(picker.getCurrentHour() - 1);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows as a newer dialog carrying the past-date error.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(context.getString(R.string.scheduled_date_past_date_error)));
        // The server must still hold the earlier time, unchanged.
        assertEquals(before, DsApiMethods.getUserScheduledShares(502).result.shares.get(0).nextShareDate);
    }

    private static AlertDialog optionsDialog() throws Exception {
        // Waits until the newest dialog is the options dialog, recognised by its time picker.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.scheduled_options_time_picker) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int hourOfNextShare() {
        Calendar next = Calendar.getInstance();
        // Reads the first scheduled share; this fails if the list is empty.
        next.setTime(DsApiMethods.getUserScheduledShares(501).result.shares.get(0).nextShareDate);
        return next.get(Calendar.HOUR_OF_DAY);
    }

    /** The list row that shows the text. */
    private static View rowOf(View root, String text) {
        View view = viewWithText(root, text);
        // Climbs parents until the next one is the RecyclerView, so the result is the row item;
        // the text must sit inside a list row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void share(String postId, DsApiEnums.ScheduleTypeEnum schedule, Date date, long channelId) {
        // Arguments not passed in are null, and the share must succeed before the test goes on.
        assertTrue(DsApiMethods.postPostShare(postId, null, null, date, schedule, null, Arrays.asList(channelId), "Have a look", null, null, null, null).success);
    }
}
