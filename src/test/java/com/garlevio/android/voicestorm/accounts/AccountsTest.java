/*
 * Robolectric tests of the accounts screen for a device signed in to more than one community. They
 * use the sign-in, screen-opening and waiting helpers inherited from AppTest. Account state is
 * read straight from DsApiPersister and DsApiHelper and compared with what each screen shows. The
 * first test chains adding, switching and removing in one run, so each step depends on the account
 * state the previous one left behind. The other two cover signing out of the only account,
 * including whether the fake server still pushes to the device, and switching to an account whose
 * saved session has expired.
 */
package com.garlevio.android.voicestorm.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment;
import com.garlevio.android.voicestorm.login.LoginTest;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.seasons52.team.R;

import org.junit.Test;

import java.util.Date;

/** Several communities: add one, switch between them, log out of one or of the last. */
public class AccountsTest extends AppTest {

    /**
     * Runs the whole path from alice's single Seasons Team account to two accounts and back to
     * Harbor Crew alone. Each step reads the account count or the active account that the step
     * before left behind.
     */
    @Test
    public void aUserAddsASecondCommunitySwitchesAndLogsOutOfOne() throws Exception {
        useBuild(null);
        assertTrue(signIn("alice", "spring-2024").success);

        // add the second community through the login
        AccountsActivity accounts = open(AccountsActivity.class, null);
        // The lambda below cannot capture `accounts`, because it is reassigned later and so is not
        // effectively final. This final copy is what the lambda reads.
        final AccountsActivity first = accounts;
        // The community list fills in after the screen opens, so the add button is pressed only
        // once the existing community's name is shown.
        waitFor(() -> texts(first.getWindow().getDecorView()).contains("Seasons Team"));
        click(accounts, context.getString(R.string.account_add));
        LoginActivity login = nextWhenStarted(accounts, LoginActivity.class);
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginEmailCommunityFragment.FRAGMENT_TAG) != null);
        LoginTest.submitEmail(login, "carla@harbor.crew.test");
        assertTrue(signInOnTheWeb(LoginTest.webLogin(login), "carla", "winter-2024") != null);
        HomeActivity home = assertFeed(nextWhenStarted(login, MainActivity.class), "New cranes at the north dock");
        // The web sign-in as carla adds an account rather than replacing alice's, so the persister
        // now holds two.
        assertEquals(2, DsApiPersister.getAccountCount(context));

        // switch back to the first (the accounts screen opened as the drawer's switch community item opens it)
        accounts = accountsFrom(home);
        click(accounts, "Seasons Team");
        // Picking Seasons Team restarts MainActivity on that community, whose feed shows a
        // different post from Harbor Crew's.
        home = assertFeed(nextWhenStarted(accounts, MainActivity.class), "Record quarter for the sales team");

        // log out of it (remove it in edit mode): the other community is current
        accounts = accountsFrom(home);
        // This is another effectively final copy for the lambda, for the same reason as `first`.
        final AccountsActivity third = accounts;
        waitFor(() -> viewWithText(third.getWindow().getDecorView(), "Seasons Team") != null);
        // Edit mode shows a remove button on each row. The main looper is idled so that the rows
        // are rebuilt with those buttons before one is looked up.
        shadowOf(accounts).clickMenuItem(R.id.menu_accounts_edit);
        shadowOf(Looper.getMainLooper()).idle();
        // The label's grandparent is the row view that holds the remove button, found by its id.
        View seasonsRow = (View) viewWithText(accounts.getWindow().getDecorView(), "Seasons Team").getParent().getParent();
        seasonsRow.findViewById(R.id.item_account_remove).performClick();
        // Removing the current community restarts the accounts screen rather than leaving the old
        // instance on display.
        AccountsActivity after = nextWhenStarted(accounts, AccountsActivity.class);
        assertEquals(1, DsApiPersister.getAccountCount(context));
        assertFalse(texts(after.getWindow().getDecorView()).contains("Seasons Team"));
        assertTrue(texts(after.getWindow().getDecorView()).contains("Harbor Crew"));
        // The active account after the removal is Harbor Crew, community 4102, the same id the
        // expired-session test sets for harbor.crew.test.
        assertEquals(4102, DsApiPersister.getAccounts(context).get(DsApiPersister.getActiveAccountIndex(context)).communityId);
        assertEquals("carla", DsApiHelper.getInstance(context).getCurrentUser().getUser().userName);
    }

    /**
     * Signs out of the only account from the drawer. The device then gets no pushes for alice
     * until she signs in again.
     */
    @Test
    public void signingOutOfTheLastAccountLandsOnLogin() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        HomeActivity home = nextWhenStarted(open(MainActivity.class, null), HomeActivity.class);
        // Waits until the device has registered for pushes, so the sign-out that follows has a
        // registration to undo.
        waitFor(() -> server.deviceRegistrations.size() == 1);
        clickDrawerItem(home, R.string.profile_community_drawer_item_sign_out);
        LogoutActivity logout = nextWhenStarted(home, LogoutActivity.class);
        nextWhenStarted(logout, LoginActivity.class);
        assertEquals(0, DsApiPersister.getAccountCount(context));
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());

        // the device no longer gets the account's pushes, until it signs in again
        assertTrue(signIn("bruno", "autumn-2024").success);
        assertTrue(DsApiMethods.postDiscussionComment("3001", 801L, "Well said!").success);
        // Bruno replies to comment 801 on post 3001, which PushTest uses as the reply to alice's
        // comment that yields one push. After the sign-out the fake server records none.
        assertEquals(0, server.pushes.size());
        assertTrue(signIn("alice", "spring-2024").success);
        nextWhenStarted(open(MainActivity.class, null), HomeActivity.class);
        // Signing in and launching again adds a second registration entry; the first is not
        // reused.
        waitFor(() -> server.deviceRegistrations.size() == 2);
    }

    /**
     * Saves a Harbor Crew account whose session cannot be resumed, then signs in as alice.
     * Switching to Harbor Crew must end signed out, with MainActivity starting a login for that
     * community.
     */
    @Test
    public void switchingToAnAccountWhoseSessionExpiredGoesToItsLogin() throws Exception {
        useBuild(null);
        DsApiSettings.getInstance().setHostname("harbor.crew.test");
        DsApiSettings.getInstance().setCommunityId(4102);
        DsApiHelper.getInstance(context).ensureCommunityInfo();
        assertTrue(DsApiHelper.login(context, "carla", "winter-2024").success);
        DsApiCurrentUser user = DsApiCurrentUser.getInstance();
        DsApiSettings settings = DsApiSettings.getInstance();
        // The account is stored with an expiry 60000 ms (one minute) before now and the string
        // "revoked" as the third argument. Its session therefore cannot be resumed when it is
        // switched to.
        DsApiPersister.saveAccount(context, user.getAccessToken(), new Date(System.currentTimeMillis() - 60000), "revoked", user.getDeviceId(),
                user.getUser(), settings.getHostname(), settings.getCommunityId(), settings.getSphere());
        // Clears carla's live session so that the next sign-in makes alice current. The Harbor
        // Crew account saved just above still appears on the accounts screen.
        DsApiHelper.reset(context);
        assertTrue(signIn("alice", "spring-2024").success);

        AccountsActivity accounts = open(AccountsActivity.class, null);
        waitFor(() -> viewWithText(accounts.getWindow().getDecorView(), "Harbor Crew") != null);
        click(accounts, "Harbor Crew");
        final MainActivity main = nextWhenStarted(accounts, MainActivity.class);
        // MainActivity starts its next screen asynchronously, so the test waits until a started
        // intent is queued before taking it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());
        // The started intent names the community by a long extra, with 0 as the default. It must
        // be 4102, the id carla's account was saved with.
        assertEquals(4102L, started.getLongExtra("com.garlevio.android.voicestorm.SphereId", 0));
    }

    // ------------------------------------------------------------------------------------------

    private static void click(final AccountsActivity accounts, final String text) throws Exception {
        // Waits for the label, then climbs from the text view to its nearest clickable ancestor,
        // the row, because the label itself does not take clicks. It assumes some ancestor is
        // clickable.
        waitFor(() -> viewWithText(accounts.getWindow().getDecorView(), text) != null);
        View view = viewWithText(accounts.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs the work the click posted, such as starting the next
        // activity, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the home screen that MainActivity starts, and for a post title from the expected
     * community's feed. This confirms which community is active.
     */
    private HomeActivity assertFeed(MainActivity main, final String title) throws Exception {
        final HomeActivity home = nextWhenStarted(main, HomeActivity.class);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains(title));
        return home;
    }

    private AccountsActivity accountsFrom(HomeActivity home) throws Exception {
        // Opens the accounts screen the way the app's own navigation does, through ActivityHelper,
        // instead of building the activity directly.
        ActivityHelper.startActivity(home, ActivityHelper.ActivityType.Accounts);
        return nextWhenStarted(home, AccountsActivity.class);
    }
}
