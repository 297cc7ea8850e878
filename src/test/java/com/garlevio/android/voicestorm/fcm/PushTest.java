/*
 * Robolectric tests of push messaging. They cover registering the device with the fake server
 * after sign-in, turning a pushed payload into a system notification whose tap reopens the app on
 * the right account, and the urgent broadcast popup. Pushes are not sent through Firebase. The
 * fake server records each push's data map in `server.pushes`, and `receive` hands that map to
 * DsApiFcmListenerService as a RemoteMessage. Sign-ins switch the current user so that one test
 * can act first as the sender and then as the receiver.
 */
package com.garlevio.android.voicestorm.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

/** Push: the device's registration, a push shown as a system notification, the urgent popup. */
public class PushTest extends AppTest {

    /**
     * Follows a push from bruno's reply, through the notification, to MainActivity opened by the
     * notification's tap.
     */
    @Test
    public void aSignedInDeviceIsRegisteredAndAPushOpensTheAppOnItsAccount() throws Exception {
        launchAs("alice", "spring-2024");
        waitFor(() -> server.deviceRegistrations.size() == 1);
        // Each registration entry starts with the user id, here 501, then the device type. 501 is
        // the same id the tap intent carries below.
        assertTrue(server.deviceRegistrations.get(0).startsWith("501:Android:"));

        // bruno replies to alice's comment: the server pushes it to her device
        assertTrue(signIn("bruno", "autumn-2024").success);
        assertTrue(DsApiMethods.postDiscussionComment("3001", 801L, "Well said!").success);
        assertTrue(signIn("alice", "spring-2024").success);
        // The push is read only after alice is current again. Exactly one is expected, for bruno's
        // single reply.
        assertEquals(1, server.pushes.size());

        receive(server.pushes.get(0));
        Notification shown = shown();
        // The notification text joins the author's display name and the comment text with ": ".
        assertEquals("Bruno Keller: Well said!", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent names the community and the user as string extras, so MainActivity can
        // switch to that account before going home.
        assertEquals("4101", tap.getStringExtra("com.garlevio.android.voicestorm.SphereId"));
        assertEquals("501", tap.getStringExtra("com.garlevio.android.voicestorm.UserId"));

        // Building MainActivity with the tap intent and calling setup runs its start-up, as a tap
        // on the notification would.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the tap, user 501 is the current user, so the app has opened on alice's account.
        assertEquals(501, DsApiCurrentUser.getInstance().getUserId());
    }

    @Test
    public void aTokenAlreadyRegisteredIsNotSentAgain() throws Exception {
        launchAs("alice", "spring-2024");
        waitFor(() -> server.deviceRegistrations.size() == 1);
        // With the token already sent, registerDevice returns false. The server's device lookup
        // for the stored FCM token still succeeds, and the registration count stays at one.
        assertFalse(PushNotificationHelper.registerDevice(context, null));
        assertTrue(DsApiMethods.getPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum.Android, DsApiPersister.getFcmToken(context), context.getPackageName()).success);
        assertEquals(1, server.deviceRegistrations.size());
    }

    @Test
    public void aPushWithUnparsableDataShowsNothing() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // The "data" value is not valid JSON, so the service must post no notification.
        receive(Collections.singletonMap("data", "{not json"));
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    @Test
    public void anUrgentBroadcastPopsUpOverTheApp() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // Alice posts an urgent broadcast addressed through the single id 502L. Bruno, who
        // launches next, is the user who must see it as a popup.
        assertTrue(DsApiMethods.postBroadcast("Fire drill", "Leave by the stairs.", "Fire drill at noon", null, null, null, Collections.singletonList(502L),
                null, null, false, true, true, false, null, false, DsApiEnums.UserNotificationPriorityEnum.Urgent, false, null, null, null,
                false, null, null, null).success);
        launchAs("bruno", "autumn-2024");
        final Application app = (Application) context;
        final Intent[] popupIntent = new Intent[1];
        // The application's started intents are drained one by one, which discards the home
        // screen's and any others, until the popup's intent appears. A one-element array holds the
        // result because the lambda can only assign through an effectively final reference.
        waitFor(() -> {
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null && popupIntent[0] == null; started = shadowOf(app).getNextStartedActivity()) {
                // A start that is not the popup leaves the slot null, so the loop keeps going. The
                // first popup intent ends it.
                popupIntent[0] = BroadcastPopupActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return popupIntent[0] != null;
        });
        final BroadcastPopupActivity popup = Robolectric.buildActivity(BroadcastPopupActivity.class, popupIntent[0]).setup().get();
        waitFor(() -> texts(popup.getWindow().getDecorView()).contains("Fire drill at noon"));
    }

    /** Signs in and starts the app from its launcher, which goes home. */
    private HomeActivity launchAs(String user, String password) throws Exception {
        assertTrue(signIn(user, password).success);
        final MainActivity main = open(MainActivity.class, null);
        return nextWhenStarted(main, HomeActivity.class);
    }

    /** Plays Google's part: hands the service the message with the server's data. */
    private void receive(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // The service is created and its onMessageReceived is called directly with a RemoteMessage
        // built from the bundle. This stands in for delivery by Firebase.
        Robolectric.buildService(DsApiFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification shown() {
        // Fails unless exactly one notification was posted, so a duplicate or missing notification
        // does not pass unnoticed.
        assertEquals(1, shadowOf(manager()).getAllNotifications().size());
        return shadowOf(manager()).getAllNotifications().get(0);
    }
}
