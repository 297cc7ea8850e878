/*
 * Checks the fingerprint lock end to end under Robolectric. Every test starts on a secure device
 * with a detected reader, signs in, and launches the app twice. The first launch can create the
 * lock key, and the second can show the lock. start() rebuilds the session from storage before
 * each launch, and goHomeAndLeave() consumes the home start and runs home's whole lifecycle.
 * answer() hands the lock screen's result code to the launcher by hand, because each activity is
 * built on its own. Whether the lock is on is read from the number of entries in the Android key
 * store.
 */
package com.garlevio.android.voicestorm.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.android.DsApiHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.KeyStore;
import java.time.Duration;

/** The fingerprint lock: on where the community allows it and the device has a finger; asked for when the app comes back. */
public class FingerprintTest extends AppTest {

    /**
     * Shadow of the fingerprint service, kept so each test can set enrolled fingers and fire
     * success or failure callbacks.
     */
    private ShadowFingerprintManager reader;

    @Before
    public void secureDeviceWithAReader() {
        // Every test gets a secure keyguard and detected hardware; the tests then vary only the
        // enrolled fingers and the community's setting.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // This is the same service instance the app looks up, so whatever is set on the shadow is
        // what the app sees.
        reader = Shadow.extract(context.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
    }

    @Test
    public void aUserWithTheLockOnIsAskedForTheirFingerAndGetsIn() throws Exception {
        // A finger must be enrolled before sign-in so that the first launch has something to turn
        // the lock on for.
        reader.setDefaultFingerprints(1);
        assertTrue(signIn("alice", "spring-2024").success);
        // the first start turns the lock on
        goHomeAndLeave(start());
        assertTrue(hasLockKey());

        // Second launch: with a key present, the launcher must start the lock screen.
        MainActivity main = start();
        FingerprintActivity lock = next(main, FingerprintActivity.class);
        assertTrue(texts(lock.getWindow().getDecorView()).contains("Touch the sensor"));
        reader.authenticationSucceeds();
        // Idling the main looper runs the posted authentication callback, so the success text is
        // on screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(lock.getWindow().getDecorView()).contains("Fingerprint recognized"));
        // The clock moves 600 ms so that a delayed finish after the success message can run; the
        // screen must be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(lock.isFinishing());
        // The launcher goes on only once it receives the lock screen's result code.
        answer(main, lock);
        next(main, HomeActivity.class);
    }

    @Test
    public void aFailedFingerIsNotLetInAndGivingUpTurnsTheLockOff() throws Exception {
        reader.setDefaultFingerprints(1);
        assertTrue(signIn("alice", "spring-2024").success);
        goHomeAndLeave(start());

        MainActivity main = start();
        FingerprintActivity lock = next(main, FingerprintActivity.class);
        reader.authenticationFails();
        // The clock is moved as in the success case, to show that a failure is not followed by a
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(texts(lock.getWindow().getDecorView()).contains("Fingerprint not recognized. Try again."));
        assertFalse(lock.isFinishing());

        // Backing out of the lock screen must sign the user out and delete the key, as the asserts
        // below require.
        lock.onBackPressed();
        answer(main, lock);
        assertFalse(DsApiHelper.getInstance(context).isLoggedIn());
        assertFalse(hasLockKey());
        // Either sign-in screen is accepted; the message shows which class was started if neither
        // matches.
        String started = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
        assertTrue(started, started.endsWith("LoginActivity") || started.endsWith("OnboardingActivity"));
    }

    @Test
    public void withoutAnEnrolledFingerOrWithTheCommunitysLockOffTheUserIsNotAsked() throws Exception {
        reader.setHasEnrolledFingerprints(false);
        assertTrue(signIn("alice", "spring-2024").success);
        // Two launches cover both the run that would turn the lock on and the run that would ask;
        // neither may create a key.
        goHomeAndLeave(start());
        goHomeAndLeave(start());
        assertFalse(hasLockKey());

        reader.setDefaultFingerprints(1);
        // The server is rebuilt with the community's biometric flag set to false, and the user
        // signs in again so that the app reads the new community info.
        restartServer(community -> community.getAsJsonObject("mobileInfo").addProperty("isBiometricAuthenticationEnabled", false));
        assertTrue(signIn("alice", "spring-2024").success);
        goHomeAndLeave(start());
        goHomeAndLeave(start());
        assertFalse(hasLockKey());
    }

    /** Starts the app as the launcher does, with the session restored from storage. */
    private MainActivity start() throws Exception {
        // Reset drops the in-memory session, so MainActivity must restore it from storage, as
        // after a process restart.
        DsApiHelper.reset(context);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher may start its next screen only after background work, so the test polls for
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /** The app lands on home, and the user leaves it (Android stops laying out its window). */
    private static void goHomeAndLeave(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Running the full lifecycle down to destroy puts the app in the background, so the next
        // start() counts as coming back.
        Robolectric.buildActivity(HomeActivity.class, intent).setup().pause().stop().destroy();
    }

    /** Hands the lock screen's result back to the launcher. */
    private static void answer(MainActivity main, Activity lock) {
        // Peek leaves the request queued; only its intent is needed to match the result to the
        // request.
        ShadowActivity.IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
        // Only the lock screen's result code is passed on, with no data intent.
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasLockKey() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // Any entry at all counts as the lock key, since only the size of the store is checked.
        return store.size() > 0;
    }
}
