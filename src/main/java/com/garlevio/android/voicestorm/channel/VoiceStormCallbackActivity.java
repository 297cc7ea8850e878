/*
 * Handles the app's "voicestorm" link that ends an add-channel flow: it passes the result on and
 * finishes at once without showing any UI. isAddChannelUri checks the scheme and authority.
 * dispatchAddChannelCallback then reads the parameters after the "#VoiceStormSocialCallback"
 * marker and turns them into a success flag, an error message and a channel ID for
 * TargetCallback.dispatch under the name onAddChannel. Both helpers are static so other code can
 * run the same dispatch.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.TargetCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;

public class VoiceStormCallbackActivity extends AppCompatActivity {

    private static final String LOG_CLASS = "VoiceStormCallbackActivity";

    private static final String ERROR_MESSAGE_FIELD_NAME = "messages";

    /**
     * Dispatches the add channel callback for the intent data, if any, then finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Uri d = i.getData();

        // The dispatch result only decides which line is logged.
        if (VoiceStormCallbackActivity.isAddChannelUri(d)) {
            Log.d(LOG_CLASS,"onCreate: onAddChannel invoked");
        } else {
            Log.d(LOG_CLASS,"onCreate: onAddChannel NOT invoked");
        }

        // Always finishes, whether or not anything was dispatched.
        finish();

    }

    /**
     *
     * Check the uri and dispatch the add channel callback if it matches.
     *
     * @return whether the callback was invoked
     */
    public static boolean isAddChannelUri(Uri uri) {

        // Returns true only for scheme "voicestorm" with authority "addChannel" when the dispatch
        // also succeeds; a null URI is logged and gives false.
        if (uri != null && "voicestorm".equals(uri.getScheme())) {
            Log.d(LOG_CLASS, "checkUri: data: " + uri);
            if ("addChannel".equals(uri.getAuthority())) {
                return dispatchAddChannelCallback(uri.toString());
            } else {
                Log.w(LOG_CLASS, "checkUri: unknown authority: " + uri);
            }
        } else {
            Log.w(LOG_CLASS, "checkUri: unknown scheme: " + uri);
        }

        return false;

    }

    /**
     * Dispatch the 'add channel' callback to a subscriber.
     */
    public static boolean dispatchAddChannelCallback(String data) {
        // Nonzero means success; it is set to 1 only when userChannelId is present and is sent as
        // dateSize != 0.
        int dateSize = 0;
        String error = null;
        long userChannelId = 0;

        // Isolate the parameters after the callback marker and re-parse them as a URL.
        int pos = data.indexOf("#VoiceStormSocialCallback");
        // Without the marker, the defaults are dispatched: false, null and 0.
        if (pos >= 0) {
            int partSize = "#VoiceStormSocialCallback".length();
            data = data.substring(pos + partSize);

            // Remove a leading '&'
            if (!data.isEmpty() && data.charAt(0) == '&') {
                data = data.substring(1);
            }

            // Adding a fixed base before the text turns it into a query string, so
            // getQueryParameter can read each parameter.
            final Uri callbackUri = Uri.parse("http://www.callback.example/callback?" + data);
            String errorMessage = callbackUri.getQueryParameter("error");

            // An error parameter takes precedence, and any userChannelId is then ignored, so the
            // dispatch reports failure.
            if (errorMessage != null) {
                // This field is a JSON string. Try to parse it to see what went wrong.
                Gson gson = new Gson();
                HashMap<String, Object> info = null;
                try {
                    // Text that is not JSON leaves info null, so error stays null and the failure
                    // is dispatched with no message.
                    info = gson.fromJson(errorMessage, new TypeToken<HashMap<String, Object>>(){}.getType());
                }
                catch (Exception e) {
                    // info stays null and is handled below
                }
                // Get messages to show to user
                Object messages = info != null ? info.get(ERROR_MESSAGE_FIELD_NAME) : null;
                // Only the first element under "messages" is used; for example,
                // {"messages":["Denied","Retry"]} gives "Denied".
                if (messages != null && messages instanceof Iterable) {
                    Iterator<Object> iterator = ((Iterable<Object>) messages).iterator();
                    if (iterator.hasNext()) {
                        error = iterator.next().toString();
                    }
                }
            }
            else {
                if (callbackUri.getQueryParameter("userChannelId") != null) {
                    // Got a user channel ID, it seems like we added a channel successfully
                    FlurryEventEnum.DidAddChannel.log();
                    userChannelId = Long.parseLong(callbackUri.getQueryParameter("userChannelId"));
                    dateSize = 1;
                }
            }
        }

        // Argument order matches onAddChannel(boolean success, String error, long userChannelId).
        return TargetCallback.dispatch("onAddChannel", new Object[]{ dateSize != 0, error, userChannelId });

    }

}
