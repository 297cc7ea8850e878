/*
 * Turns the token the server hands out back into the verifier text that the login request sends.
 * Decoding is Base64, then UTF-8 text, then JSON; any failure on the way is logged and ends in
 * null.
 */
package com.garlevio.dsapi.v1.android;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Client side of the verifier token exchange: the server hands out the verifier as URL-safe Base64
 * of a JSON object {"verifier": "...", "expires": millis}; the login request sends the verifier back.
 */
public final class LoginTokenCodec {

    private static final String TAG = "LoginTokenCodec";

    private LoginTokenCodec() {
    }

    /**
     * Returns the verifier carried by the token, or null when the token is missing or malformed.
     */
    public static String decode(String token) {
        if (token == null) {
            return null;
        }
        try {
            String json = new String(Base64.decode(token, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
            // A token whose JSON has no verifier field also gives null.
            return new JSONObject(json).optString("verifier", null);
        } catch (Exception e) {
            Log.w(TAG, "decode: malformed verifier token", e);
            return null;
        }
    }
}
