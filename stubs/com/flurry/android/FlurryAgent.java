// Stand-in for Flurry's analytics agent (com.flurry.android.FlurryAgent): an analytics service,
// not rebuilt here. Only the members that the app calls. It sends nothing anywhere; with logging
// on, each call is written to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        log("init");
    }

    public static void setUserId(String userId) {
        log("setUserId " + userId);
    }

    public static void logEvent(String eventId) {
        log("logEvent " + eventId);
    }

    private static void log(String text) {
        if (logEnabled) {
            Log.i(TAG, text);
        }
    }
}
