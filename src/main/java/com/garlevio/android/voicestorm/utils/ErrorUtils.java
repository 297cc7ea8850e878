/*
 * Turns API errors into user-facing text by building the resource name "error_" plus the error's
 * code and falling back to a default when no such string exists. It also classifies and rewrites
 * error codes, and reads texts out of an error's data. getLocalizedString picks among per-language
 * texts using LanguageUtils.getLocale, so its result depends on the locale last set there.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.garlevio.dsapi.v1.DsApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seasons52.team.R;

import java.util.Locale;
import java.util.Map;

/**
 * The texts shown for the API's errors. An error's code names its message: the string resource
 * "error_" + code (e.g. error_rate_limited_post_import). A code without such a string falls back to
 * the caller's default text, then to R.string.error_default.
 */
public class ErrorUtils {

    /**
     * The code of an error that asks the member to accept the community's usage terms first. Its
     * data holds the texts of the terms page (see getLocalizedString).
     */
    public static final String MEMBER_USAGE_COMPLIANCE = "member_usage_compliance_required";

    /**
     * Resolves the default string resource to its text and hands off to the String overload, so
     * both overloads share one lookup order.
     */
    public static String getErrorMessage(Context context, @StringRes int defaultMessageId, DsApiError... errors) {
        return getErrorMessage(context, context.getString(defaultMessageId), errors);
    }

    /**
     * The message of the first error whose code has one, else the default text, else the generic
     * error text.
     */
    public static String getErrorMessage(Context context, String defaultMessage, DsApiError... errors) {
        // A null varargs array, null entries and entries with an empty code are all skipped, so a
        // later error in the list can still supply the message.
        if (errors != null) {
            for (DsApiError error : errors) {
                if (error != null && !TextUtils.isEmpty(error.code)) {
                    // For a code "rate_limited", the string named error_rate_limited is looked up;
                    // a result of 0 means no such string and the loop moves on to the next error.
                    int resId = Utilities.getResourceId(context, "error_" + error.code, "string");
                    if (resId != 0) {
                        return context.getString(resId);
                    }
                }
            }
        }
        // An empty default text counts as missing, just like null.
        return !TextUtils.isEmpty(defaultMessage) ? defaultMessage : context.getString(R.string.error_default);
    }

    /**
     * True when there is no error: none at all, or one without a code.
     */
    public static boolean isNoError(DsApiError error) {
        // An error object with a null or empty code is treated the same as no error at all.
        return error == null || TextUtils.isEmpty(error.code);
    }

    public static boolean isMemberUsageComplianceError(DsApiError error) {
        return error != null && MEMBER_USAGE_COMPLIANCE.equals(error.code);
    }

    /**
     * Gives the error another code, so that a caller reports a more specific message. Other codes
     * and a null error are left alone.
     */
    public static void replaceErrorCode(DsApiError error, String code, String replacement) {
        // The code argument must not be null, because equals is called on it; a null error.code
        // simply does not match.
        if (error != null && code.equals(error.code)) {
            error.code = replacement;
        }
    }

    /**
     * The text under key in an error's data (a JSON object or a map), or null.
     */
    public static String getDataString(Object data, String key) {
        Object value = null;
        if (data instanceof JsonObject) {
            JsonElement element = ((JsonObject) data).get(key);
            // Only JSON primitives yield text, so nested objects, arrays and JSON null all give
            // null.
            value = element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        } else if (data instanceof Map) {
            // A map value of any type is turned into text through toString, so a number 5 becomes
            // "5".
            value = ((Map<?, ?>) data).get(key);
        }
        return value != null ? value.toString() : null;
    }

    /**
     * The text under key: a plain text, or one per language code, of which the app's language is
     * taken, else English, else the first. Empty when missing.
     */
    public static String getLocalizedString(JsonObject texts, String key) {
        // A null texts object, a missing key and a JSON null all give an empty string rather than
        // null.
        JsonElement element = texts != null ? texts.get(key) : null;
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        if (element.isJsonObject()) {
            JsonObject byLanguage = element.getAsJsonObject();
            // A null app locale means no language was chosen, so the device's locale is used
            // instead.
            Locale locale = LanguageUtils.getLocale() != null ? LanguageUtils.getLocale() : Locale.getDefault();
            // The keys are tried in order. For pt_BR that is "pt_BR" (Locale.toString uses an
            // underscore), then "pt", then "en". Only primitive values are accepted.
            for (String language : new String[]{locale.toString(), locale.getLanguage(), "en"}) {
                JsonElement text = byLanguage.get(language);
                if (text != null && text.isJsonPrimitive()) {
                    return text.getAsString();
                }
            }
            // If no preferred key matches, the first primitive entry in the object's own order is
            // returned.
            for (Map.Entry<String, JsonElement> entry : byLanguage.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    return entry.getValue().getAsString();
                }
            }
        }
        // An array, or an object that holds no primitive entry, also ends up as an empty string.
        return "";
    }
}
