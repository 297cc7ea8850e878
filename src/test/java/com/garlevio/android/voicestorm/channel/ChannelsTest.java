/*
 * Tests the user's social channels screen. A channel is added through the provider's connect page:
 * the WebView's last loaded URL is posted to the test server with the app's cookies, and the
 * server's redirect is fed back into the WebView client as the page's own navigation. Removing a
 * channel and the cancel or error callbacks go through the same list view. openChannels returns
 * the list's container, and openConnectPage gets the ChannelsActivity back from that view's
 * context, so openChannels must run first.
 */
package com.garlevio.android.voicestorm.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

/** The user's channels: add one through a provider's connect page and the callback, remove one. */
public class ChannelsTest extends AppTest {

    @Test
    public void aUserAddsAChannelThroughTheProviderAndRemovesIt() throws Exception {
        final View list = openChannels();
        assertTrue(texts(list).contains("Alice Moreau"));

        WebView page = openConnectPage(list, "Facebook");
        // the WebView plays the provider's sign-in page, and follows its redirect
        String redirect = completeConnectPage(page, "Alice at Facebook", "connect");
        // Hands the server's redirect to the page's client as the next URL, as a real page load
        // would, so the app handles the callback.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        waitFor(() -> texts(list).contains("Alice at Facebook"));

        // The row is taken as the grandparent of the account's text, so that the row's own Delete
        // button is clicked.
        View row = (View) viewWithText(list, "Alice at Facebook").getParent().getParent();
        viewWithText(row, "Delete").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(list).contains("Alice at Facebook"));
        assertEquals(2, ChannelTaskFragment.getUserChannels().size());
    }

    @Test
    public void aCallbackThatReportsFailureOrCancelAddsNoChannel() throws Exception {
        final View list = openChannels();
        WebView page = openConnectPage(list, "Facebook");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, completeConnectPage(page, "", "cancel"));
        // the provider refuses: its answer comes back through the app's scheme
        Robolectric.buildActivity(VoiceStormCallbackActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("voicestorm://addChannel#VoiceStormSocialCallback&error=" + Uri.encode("{\"messages\":[\"Facebook refused\"]}")))).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Facebook refused"));
        // Exactly two dialogs were shown in the test, the last of them holding the refusal text.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The server still lists two channels for user 3.
        assertEquals(2, DsApiMethods.getUser(3).result.channels.size());
        assertFalse(texts(list).contains("Facebook"));
    }

    @Test
    public void connectingAProviderTheUserAlreadyHasKeepsOneChannel() throws Exception {
        final View list = openChannels();
        WebView page = openConnectPage(list, "Twitter");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, completeConnectPage(page, "@alice", "connect"));
        waitFor(() -> texts(list.getRootView()).contains("Account added"));
        // The account's name shows once in the list, and the local count stays at the seeded two.
        assertEquals(1, Collections.frequency(texts(list), "@alice"));
        assertEquals(2, ChannelTaskFragment.getUserChannels().size());
    }

    private View openChannels() {
        assertTrue(signIn("alice", "spring-2024").success);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The channels screen opens from the drawer.
        clickDrawerItem(home, R.string.profile_community_drawer_item_channels);
        // The container's context is the ChannelsActivity, which openConnectPage relies on.
        return next(home, ChannelsActivity.class).findViewById(R.id.container);
    }

    /** Edit, add account, then the provider in the picker: the provider's page opens. */
    private static WebView openConnectPage(View list, String provider) throws Exception {
        ChannelsActivity channels = (ChannelsActivity) list.getContext();
        shadowOf(channels).clickMenuItem(R.id.menu_channel_edit);
        // the list slides into its editing state
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        viewWithText(list, "Add account").performClick();
        AddChannelActivity add = next(channels, AddChannelActivity.class);
        ((View) viewWithText(add.findViewById(R.id.container), provider).getParent()).performClick();
        return connectPage(add);
    }

    private static WebView connectPage(final AddChannelActivity add) throws Exception {
        // The fragment and its view appear after the picker click, so both are waited for.
        waitFor(() -> fragment(add) != null && fragment(add).getView() != null);
        // The connect page is the first child of the fragment's root view.
        return (WebView) ((ViewGroup) fragment(add).getView()).getChildAt(0);
    }

    private static Fragment fragment(AddChannelActivity add) {
        return add.getSupportFragmentManager().findFragmentByTag(AddChannelFragment.FRAGMENT_TAG);
    }

    /** Does what the user does on the connect page, with the cookies the app set; gives where it redirects. */
    private static String completeConnectPage(WebView page, String account, String action) throws Exception {
        // The URL the app loaded into the WebView is the provider's connect page on the test
        // server.
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // the app's cookies are marked secure: the replacement serves plain http on 127.0.0.1
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url.replaceFirst("^http:", "https:")));
        try (OutputStream out = connection.getOutputStream()) {
            // The form body holds the account name, URL-encoded, and the action such as connect or
            // cancel.
            out.write(("account=" + Uri.encode(account) + "&action=" + action).getBytes("UTF-8"));
        }
        assertEquals(302, connection.getResponseCode());
        // The Location header is where the provider would send the WebView next.
        return connection.getHeaderField("Location");
    }
}
