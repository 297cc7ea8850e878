/*
 * Walks the sign-in paths against the test server: onboarding followed by the web sign-in page,
 * refused credentials, SSL and unknown-community errors, finding the community from an email
 * domain, the member usage terms gate, and an expired stored session. Screens started for a result
 * are opened by hand from the recorded intent, and their result code and data go back through
 * receiveResult. LoginActivity shows each step as a fragment, so the tests wait on fragment tags
 * to know which step is showing. webLogin waits until the sign-in WebView has loaded a page, and
 * submitEmail fills and submits the email step with the help of the depth-first firstOf.
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.activity.TermsDialogFragment;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

/** Onboarding and log in: from the first start to home, and the rules the sign-in rests on. */
public class LoginTest extends AppTest {

    @Test
    public void aNewUserGoesThroughOnboardingAndSignsInOnTheWeb() throws Exception {
        final MainActivity main = open(MainActivity.class, null);
        // Onboarding is started for a result, so the test polls the for-result queue rather than
        // plain starts.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult onboardingStart = shadowOf(main).getNextStartedActivityForResult();
        // Clears the recorded starts so that later lookups on main see only what follows
        // onboarding.
        shadowOf(main).clearNextStartedActivities();
        OnboardingActivity onboarding = open(OnboardingActivity.class, onboardingStart.intent);
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        assertTrue(texts(pager).contains("Stay informed"));
        // Paging through to index 3 finishes onboarding; idling after each page lets the
        // page-change handling run.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(onboarding.isFinishing());
        // Onboarding's result code and data go back to the launcher, which then starts sign-in.
        shadowOf(main).receiveResult(onboardingStart.intent, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());

        final LoginActivity login = nextWhenStarted(main, LoginActivity.class);
        // A successful web sign-in gives a non-null value; the login screen then restarts the
        // launcher, which reaches home and shows the user's name.
        assertNotNull(signInOnTheWeb(webLogin(login), "alice", "spring-2024"));
        final MainActivity restart = nextWhenStarted(login, MainActivity.class);
        final HomeActivity home = nextWhenStarted(restart, HomeActivity.class);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Alice Moreau"));
    }

    @Test
    public void aRefusedSignInIsNotLetIn() throws Exception {
        // the user name and password path
        DsApiResponse<DsApiLogin> refused = signIn("alice", "autumn-2024");
        assertFalse(refused.success);
        // The refusal carries the server's error code, matched as an exact string.
        assertEquals("invalid_credentials", refused.error.code);
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());

        // the web: a wrong password keeps the sign-in page, and a token the server refuses shows the error screen
        LoginActivity login = open(LoginActivity.class, null);
        WebView web = webLogin(login);
        // A wrong password on the web page gives null and leaves the sign-in page up.
        assertNull(signInOnTheWeb(web, "alice", "autumn-2024"));
        // Calls the page's URL handler with the app's login redirect carrying a token the server
        // refuses, as the page would do after a sign-in.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "voicestorm://login?token=forged&expiration=2099-01-01T00:00:00.000Z");
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginErrorFragment.FRAGMENT_TAG) != null);
        // The whole text list is the failure message, so a failing run shows what was on screen.
        assertTrue(texts(login.getWindow().getDecorView()).toString(),
                texts(login.getWindow().getDecorView()).contains(context.getString(R.string.login_user_account_error_default)));
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());
    }

    @Test
    public void anSslErrorOnTheSignInPageShowsTheErrorScreen() throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        WebView web = webLogin(login);
        // The handler is made through ReflectionHelpers because its constructor is not public API;
        // the error is untrusted, with no certificate, on the page last loaded.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, org.robolectric.util.ReflectionHelpers.callConstructor(android.webkit.SslErrorHandler.class),
                new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, shadowOf(web).getLastLoadedUrl()));
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginErrorFragment.FRAGMENT_TAG) != null);
        // The expected text is the SSL error string formatted with the numeric error code.
        assertTrue(texts(login.getWindow().getDecorView()).contains(context.getString(R.string.error_webview_ssl_error, String.valueOf(android.net.http.SslError.SSL_UNTRUSTED))));
    }

    @Test
    public void theCommunityIsFoundByTheEmailDomainOrAskedFor() throws Exception {
        // With no community set through useBuild, sign-in opens on the email step, as the wait
        // below requires.
        useBuild(null);
        final LoginActivity login = open(LoginActivity.class, null);
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginEmailCommunityFragment.FRAGMENT_TAG) != null);

        // a domain no community has: the community is asked for
        submitEmail(login, "someone@nowhere.test");
        // An unknown domain leads to the community picker fragment.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginCommunityFragment.FRAGMENT_TAG) != null);

        // a known domain: that community's sign-in page
        login.getSupportFragmentManager().popBackStackImmediate();
        submitEmail(login, "carla@harbor.crew.test");
        WebView web = webLogin(login);
        // The sign-in URL carries the community's host path, and the email is URL-encoded, with
        // the at sign as %40.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/harbor.crew.test/Auth/LogIn"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("email=carla%40harbor.crew.test"));
    }

    @Test
    public void aCommunityTheServiceDoesNotKnowShowsTheErrorScreen() throws Exception {
        // An unknown community code makes the community lookup fail, which shows the error
        // fragment with a try-again button.
        useBuild("NO-SUCH-TEAM");
        final LoginActivity login = open(LoginActivity.class, null);
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginErrorFragment.FRAGMENT_TAG) != null);
        assertNotNull(viewWithText(login.getWindow().getDecorView(), context.getString(R.string.login_try_again)));
    }

    @Test
    public void theMemberUsageTermsGateDeclinedThenAgreed() throws Exception {
        // The settings are pointed at another community and its info is loaded before the direct
        // sign-in, so the stored session belongs to that community.
        DsApiSettings.getInstance().setHostname("harbor.crew.test");
        DsApiSettings.getInstance().setCommunityId(4102);
        DsApiHelper.getInstance(context).ensureCommunityInfo();
        assertTrue(DsApiHelper.login(context, "dario", "summer-2024").success);
        // Reset so that the launcher reads this session back from storage.
        DsApiHelper.reset(context);

        final MainActivity main = open(MainActivity.class, null);
        final HomeActivity home = nextWhenStarted(main, HomeActivity.class);
        // Requests are collected across polls because gateRequests drains the for-result queue
        // each time it runs.
        final java.util.List<ShadowActivity.IntentForResult> gateRequests = new java.util.ArrayList<>();
        // each tab meets the gate; the gate covers home, and Android keeps only the last one started
        waitFor(() -> gateRequests(home, gateRequests).size() == 2);
        // Home is paused and stopped, as it would be while the gate covers it.
        screenOf(home).pause().stop();
        // Index 1 is the later request; its intent both opens the gate and matches the result back
        // to home.
        ShadowActivity.IntentForResult gateStart = gateRequests.get(1);
        final MUCActivity gate = open(MUCActivity.class, gateStart.intent);
        assertTrue(texts(gate.getWindow().getDecorView()).contains("Please read and accept the member usage terms to go on."));

        // Declining shows a screen with a retry button, and Try again returns to the gate.
        viewWithText(gate.getWindow().getDecorView(), "Decline").performClick();
        waitFor(() -> viewWithText(gate.getWindow().getDecorView(), "You declined the terms") != null);
        viewWithText(gate.getWindow().getDecorView(), "Try again").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // back on the fresh gate leaves it the one page: the user must agree or decline
        gate.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt appears exactly once, so back neither left the gate nor stacked a second copy
        // of it.
        assertEquals(1, java.util.Collections.frequency(texts(gate.getWindow().getDecorView()), "Please read and accept the member usage terms to go on."));

        viewWithText(gate.getWindow().getDecorView(), "I agree").performClick();
        // Agreeing finishes the gate, and its result code and data are then handed to home.
        waitFor(gate::isFinishing);
        // home gets the answer and comes back, and the feed loads
        shadowOf(home).receiveResult(gateStart.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        // Home is brought back to the foreground so it can act on the result; the feed text shows
        // it got past the gate.
        screenOf(home).restart().resume();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("New cranes at the north dock"));
    }

    @Test
    public void theTermsShowFromTheDrawer() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        final MainActivity main = open(MainActivity.class, null);
        final HomeActivity home = nextWhenStarted(main, HomeActivity.class);
        clickDrawerItem(home, R.string.profile_community_drawer_item_terms_and_conditions);
        // The terms open as a dialog fragment on home, found by its tag.
        Fragment terms = home.getSupportFragmentManager().findFragmentByTag(TermsDialogFragment.FRAGMENT_TAG);
        assertNotNull(terms);
        // The title is searched in the dialog's own window, not in home's window.
        assertNotNull(viewWithText(((TermsDialogFragment) terms).getDialog().getWindow().getDecorView(), "Terms of use"));
    }

    @Test
    public void anExpiredStoredSessionGoesBackToSignInToItsCommunity() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        DsApiCurrentUser user = DsApiCurrentUser.getInstance();
        DsApiSettings settings = DsApiSettings.getInstance();
        // Saves the live session again, but with an expiry 60000 ms in the past, so that the
        // restored session is expired.
        DsApiPersister.saveAccount(context, user.getAccessToken(), new Date(System.currentTimeMillis() - 60000), "revoked", user.getDeviceId(),
                user.getUser(), settings.getHostname(), settings.getCommunityId(), settings.getSphere());
        // Reset makes the launcher read the account that was just saved.
        DsApiHelper.reset(context);

        final MainActivity main = open(MainActivity.class, null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Restoring an expired session must mark it expired and signed out.
        assertTrue(DsApiHelper.getInstance(context).isSessionExpired());
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());
        // The sign-in start must carry the expected SphereId extra; the default of 0 makes a
        // missing extra fail.
        assertEquals(4101L, started.getLongExtra("com.garlevio.android.voicestorm.SphereId", 0));
    }

    // ------------------------------------------------------------------------------------------

    /** Adds the gate's starts from the screen to the list. */
    private static java.util.List<ShadowActivity.IntentForResult> gateRequests(HomeActivity home, java.util.List<ShadowActivity.IntentForResult> requests) {
        // Drains every for-result start recorded on home and keeps only those for MUCActivity; all
        // other starts are dropped.
        for (ShadowActivity.IntentForResult request; (request = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            if (MUCActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * Needs the email fragment to be attached, or getView() gives null and the call fails; it
     * fills the first EditText found and presses next.
     */
    public static void submitEmail(LoginActivity login, String email) {
        Fragment fragment = login.getSupportFragmentManager().findFragmentByTag(LoginEmailCommunityFragment.FRAGMENT_TAG);
        ((EditText) firstOf(fragment.getView(), EditText.class)).setText(email);
        fragment.getView().findViewById(R.id.login_email_next).performClick();
    }

    /**
     * Depth-first search: returns the view itself if it matches, otherwise the first match among
     * its children in order, or null.
     */
    private static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The instanceof check in the loop condition keeps a plain view from being cast to
        // ViewGroup.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = firstOf(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The sign-in page's WebView, once the community is loaded and the page requested. */
    public static WebView webLogin(final LoginActivity login) throws Exception {
        // Waits for the web fragment, then its WebView, then a first URL load; the && order means
        // the cast never runs on a missing view.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginWebFragment.FRAGMENT_TAG) != null
                && login.findViewById(R.id.login_web_view) != null
                && shadowOf((WebView) login.findViewById(R.id.login_web_view)).getLastLoadedUrl() != null);
        return login.findViewById(R.id.login_web_view);
    }
}
