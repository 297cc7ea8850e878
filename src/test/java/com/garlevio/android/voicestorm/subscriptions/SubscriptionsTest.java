/*
 * Drives the home feed and its subscription screen the way a user does, then checks what the
 * server has saved. openHome signs in, starts the main screen, follows it to the home screen and
 * waits for the feed to fill. openManageFeed then opens the subscription screen from the toolbar
 * spinner's last row and pauses the home screen behind it. Each test toggles rows found by
 * category name through state, saves with the Done menu item, and reads the result back from the
 * server through subscribedIds, which flattens the category tree. openHome must run before
 * openManageFeed, since it sets homeScreen and feed.
 */
package com.garlevio.android.voicestorm.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.server.DsApiServer;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.google.gson.JsonObject;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Feed subscriptions: the categories that feed a user's home. */
@Config(qualifiers = "w400dp-h3000dp") // a tall screen that shows every category row
public class SubscriptionsTest extends AppTest {

    /**
     * Set by openHome and kept so a test can resume this same home screen after leaving the
     * subscription screen.
     */
    private ActivityController<HomeActivity> homeScreen;
    private RecyclerView feed;

    /**
     * Unsubscribing one of the two subscribed categories leaves only id 22 on the server. The
     * resumed feed then has no items and shows its empty message. The toggle's label must stay
     * readable both before and after the click.
     */
    @Test
    public void aUserUnsubscribesFromACategoryAndTheFeedNoLongerShowsItsPosts() throws Exception {
        openHome();
        assertEquals(2, feed.getAdapter().getItemCount());

        ManageFeedActivity manage = openManageFeed();
        assertEquals("Subscribed", state(manage, "Company News").getText().toString());
        assertReadable(state(manage, "Company News"));
        state(manage, "Company News").performClick();
        assertEquals("Subscribe", state(manage, "Company News").getText().toString());
        assertReadable(state(manage, "Company News"));
        shadowOf(manage).clickMenuItem(R.id.menu_done);
        waitFor(manage::isFinishing);
        assertEquals(Collections.singletonList(22L), subscribedIds());

        homeScreen.resume();
        waitFor(() -> feed.getAdapter().getItemCount() == 0
                && texts(homeScreen.get().getWindow().getDecorView()).contains("No posts here yet. Try another feed."));
    }

    @Test
    public void aForcedCategoryStaysOn() throws Exception {
        // restartServer is given a function that edits the community JSON; here it sets isForced
        // on the element at index 1 of the nested categories array.
        restartServer(community -> ((JsonObject) community.getAsJsonObject("categories").getAsJsonArray("categories").get(1))
                .addProperty("isForced", true));
        openHome();
        ManageFeedActivity manage = openManageFeed();
        CheckedTextView products = state(manage, "Products");
        // A forced row is labelled Required and disabled. Saving after unsubscribing another
        // category must still leave 22 among the server's subscriptions.
        assertEquals("Required", products.getText().toString());
        assertFalse(products.isEnabled());

        state(manage, "Company News").performClick();
        shadowOf(manage).clickMenuItem(R.id.menu_done);
        waitFor(manage::isFinishing);
        assertTrue(subscribedIds().contains(22L));
    }

    /**
     * Events starts unsubscribed, and unsubscribing Company News leaves it that way. Subscribing
     * Company News again turns Events on as well, so the save holds 21, 22 and 23.
     */
    @Test
    public void aParentTogglesItsChildren() throws Exception {
        openHome();
        ManageFeedActivity manage = openManageFeed();
        assertEquals("Subscribe", state(manage, "Events").getText().toString());

        state(manage, "Company News").performClick();
        assertEquals("Subscribe", state(manage, "Events").getText().toString());
        state(manage, "Company News").performClick();
        assertEquals("Subscribed", state(manage, "Events").getText().toString());
        assertTrue(state(manage, "Events").isChecked());

        shadowOf(manage).clickMenuItem(R.id.menu_done);
        waitFor(manage::isFinishing);
        assertTrue(subscribedIds().containsAll(Arrays.asList(21L, 22L, 23L)));
    }

    @Test
    public void aFailedSaveKeepsThePreviousChoice() throws Exception {
        openHome();
        ManageFeedActivity manage = openManageFeed();
        state(manage, "Products").performClick();

        // A server that is started and at once stopped gives the app an address with nothing
        // serving it, so saving the changed Products row fails.
        DsApiServer unreachable = new DsApiServer();
        unreachable.start();
        unreachable.stop();
        pointAppAt(unreachable);
        DsApiSettings.getInstance().setApiConfig(null);
        shadowOf(manage).clickMenuItem(R.id.menu_done);
        // The failed save shows a dialog and leaves the screen open instead of finishing it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(manage.isFinishing());

        // The app is pointed back at the running server before the check, so subscribedIds reaches
        // it and finds the choice made before the screen opened, 21 and 22.
        pointAppAt(server);
        DsApiSettings.getInstance().setApiConfig(null);
        assertEquals(Arrays.asList(21L, 22L), subscribedIds());
    }

    // --- the screens, as a user drives them

    private void openHome() throws Exception {
        // Sign-in must succeed before the helper is reset and the main screen is started. Waiting
        // for a filled feed means later item counts start from a loaded list.
        assertTrue(signIn("alice", "spring-2024").success);
        DsApiHelper.reset(context);
        homeScreen = screenOf(nextWhenStarted(open(MainActivity.class, null), HomeActivity.class));
        feed = homeScreen.get().findViewById(R.id.feed_list);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }

    /** The feed's spinner ends with the row that opens the subscriptions. */
    private ManageFeedActivity openManageFeed() throws Exception {
        Spinner spinner = ToolbarSpinnerAdapter.findToolbarSpinner(homeScreen.get());
        // getCount() - 1 is the last row. The started activity is awaited before it is taken as
        // the next screen.
        spinner.setSelection(spinner.getCount() - 1);
        waitFor(() -> shadowOf(homeScreen.get()).peekNextStartedActivity() != null);
        // The home screen is paused as it would be behind the new screen, which also gives the
        // later homeScreen.resume() a paused activity to resume.
        homeScreen.pause();
        ManageFeedActivity manage = next(homeScreen.get(), ManageFeedActivity.class);
        RecyclerView list = manage.findViewById(R.id.subscriptions_list);
        // Waiting for child rows means state can find category names in the laid-out list.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return manage;
    }

    /** The subscription toggle beside a category's name. */
    private static CheckedTextView state(ManageFeedActivity manage, String category) {
        // The name view's parent is the category's row. A row that has a subscription_state_sub
        // view returns that view; any other row returns its subscription_state_parent view. A name
        // shown nowhere in the list raises an AssertionError.
        View name = viewWithText(manage.findViewById(R.id.subscriptions_list), category);
        if (name == null) {
            throw new AssertionError("no category " + category);
        }
        View row = (View) name.getParent();
        return row.findViewById(row.findViewById(R.id.subscription_state_sub) != null
                ? R.id.subscription_state_sub : R.id.subscription_state_parent);
    }

    /** The label's text stands out from the background it shows on (the white row where it has no fill). */
    private static void assertReadable(CheckedTextView label) throws Exception {
        // waitFor is given a condition that already holds, so the colours are read only after
        // waitFor's own pass.
        waitFor(() -> true);
        // getCurrent() gives the drawable for the label's present state, such as checked or not.
        // Only a GradientDrawable yields a fill colour; any other background counts as white.
        Drawable background = label.getBackground().getCurrent();
        ColorStateList fill = background instanceof GradientDrawable ? ((GradientDrawable) background).getColor() : null;
        int behind = fill == null ? Color.WHITE : fill.getColorForState(label.getDrawableState(), fill.getDefaultColor());
        // The fill is composited over white before the 4.5:1 check, so a translucent fill counts
        // as the blend it makes on the white row, and a fully transparent fill counts as plain
        // white.
        double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), ColorUtils.compositeColors(behind, Color.WHITE));
        assertTrue(label.getText() + ": contrast " + contrast, contrast >= 4.5);
    }

    /** The categories the server feeds the signed-in user from. */
    private List<Long> subscribedIds() {
        // Collects every subscribed id at any depth of the returned tree, with each parent listed
        // before its children.
        List<Long> ids = new ArrayList<>();
        collect(DsApiMethods.getUserSubscriptions(501).result.categories, ids);
        return ids;
    }

    /**
     * Works depth-first: a category's id is added if it is subscribed, then its children are
     * visited whether or not it is. A null list counts as empty. For a subscribed parent 21 whose
     * children are an unsubscribed 23 and a subscribed 22, the result is [21, 22].
     */
    private static void collect(List<DsApiCategory> categories, List<Long> ids) {
        for (DsApiCategory category : categories == null ? new ArrayList<DsApiCategory>() : categories) {
            if (category.isSubscribed) {
                ids.add(category.id);
            }
            collect(category.childCategories, ids);
        }
    }
}
