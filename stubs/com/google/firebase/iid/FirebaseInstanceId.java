// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid.FirebaseInstanceId): a
// token needs Google Play services and Google's servers, which can't run here. This gives a
// random token for this install, made once and kept in the app's preferences, so it stays the
// same across starts until the app's data is cleared.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.stand-in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // No FirebaseApp is needed in this stub, whereas Firebase's getInstance throws when the
        // default app has not been initialised.
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The install's token, or null while no application is running to keep it in. */
    public synchronized String getToken() {
        if (token == null) {
            Application app = currentApplication();
            if (app != null) {
                SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                token = prefs.getString(KEY_TOKEN, null);
                if (token == null) {
                    // The token is made at once on the first call in this stub, whereas Firebase's
                    // getToken can give null until the token has been fetched from its servers.
                    token = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_TOKEN, token).apply();
                }
            }
        }
        return token;
    }

    /** Firebase finds the app through its own start-up provider; the stand-in asks the framework. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
