/*
 * Robolectric launch tests of MainActivity. With nothing stored it hands off to onboarding, and
 * with a signed-in account it hands off to HomeActivity. Each test builds the activity, waits for
 * its next started intent, then checks where that intent points.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher: a new user's first screen, and a stored session restored. */
public class StartTest extends AppTest {

    @Test
    public void aFreshInstallLandsOnTheFirstScreenOfANewUser() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so next() can still take it
        // afterwards.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        OnboardingActivity onboarding = next(main, OnboardingActivity.class);
        assertTrue(texts(onboarding.getWindow().getDecorView()).contains("Stay informed"));
    }

    @Test
    public void aSignedInAccountIsRestoredAndLandsHome() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // Reset the helper after signing in, so MainActivity has to restore the session from
        // storage rather than find it already live.
        com.garlevio.dsapi.v1.android.DsApiHelper.reset(context);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
