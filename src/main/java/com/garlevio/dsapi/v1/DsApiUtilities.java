/*
 * Static helpers shared by the API code: success checks and logging for DsApiResponse, a Gson
 * round-trip copy, picking an image by width, parsing the API's ISO 8601 dates, and turning the
 * loaded community's accent colour into an int. Only getAccentColor reads shared state, through
 * DsApiSettings.
 */
package com.garlevio.dsapi.v1;

import android.util.Log;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers around API responses and the data they carry.
 */
public class DsApiUtilities {

    public static boolean isSuccessful(DsApiResponse<?> response) {
        // A null response counts as failed, so callers need no separate null check.
        return response != null && response.success;
    }

    /**
     * Logs the outcome of a call (failures as errors) and hands the response on.
     */
    public static <T> DsApiResponse<T> logResponse(String tag, String call, DsApiResponse<T> response) {
        if (isSuccessful(response)) {
            Log.d(tag, call + " succeeded");
        } else {
            logError(tag, call, response);
        }
        return response;
    }

    /**
     * Logs a failed call with its error code and exception; a successful one is not logged.
     */
    public static void logError(String tag, String call, DsApiResponse<?> response) {
        if (response == null) {
            Log.e(tag, call + " failed: no response");
        } else if (!response.success) {
            // The error code is logged as null when the server sent no error, as for a response
            // built from an exception alone.
            Log.e(tag, call + " failed: " + (response.error != null ? response.error.code : null), response.exception);
        }
    }

    /**
     * A copy that shares nothing with the original, made through its JSON form.
     */
    public static <T> T deepCopy(T object, Class<T> type) {
        Gson gson = new Gson();
        // Fields Gson skips, such as transient ones, come back at their defaults in the copy.
        return gson.fromJson(gson.toJson(object), type);
    }

    /**
     * The image to show at the given width: the narrowest one at least that wide, else the widest.
     * Null for no images.
     */
    public static DsApiImageInfo getImageForWidth(Map<String, DsApiImageInfo> images, int width) {
        DsApiImageInfo best = null;
        if (images != null) {
            for (DsApiImageInfo image : images.values()) {
                if (image == null) {
                    continue;
                }
                boolean better;
                // While the current pick is narrower than the target, any wider image replaces it;
                // once it is wide enough, only a narrower image that still reaches the target
                // does. E.g. widths 1280, 320, 640 for width 500: 1280 is taken, 320 is too
                // narrow, and 640 replaces 1280.
                if (best == null) {
                    better = true;
                } else if (best.width < width) {
                    better = image.width > best.width;
                } else {
                    better = image.width >= width && image.width < best.width;
                }
                if (better) {
                    best = image;
                }
            }
        }
        return best;
    }

    /**
     * Reads an ISO 8601 date as the API writes it (e.g. 2017-09-26T14:30:00Z, with optional
     * milliseconds and offset; no offset means UTC). Null when the text is not such a date.
     */
    public static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Cuts fractions to three digits and rewrites Z and +hh:mm as +0000 and +hhmm, which the Z
        // pattern reads: 2017-09-26T14:30:00.123456+02:00 becomes 2017-09-26T14:30:00.123+0200.
        String date = text.replaceFirst("(\\.\\d{3})\\d+", "$1")
                .replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        String pattern = date.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss";
        if (date.matches(".*[+-]\\d{4}$")) {
            pattern += "Z";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC matters only when the text carries no offset; non-lenient parsing rejects
        // out-of-range fields such as month 13.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The community's accent colour as an ARGB int, or null while no community is loaded or it
     * names none.
     */
    public static Integer getAccentColor() {
        DsApiPrivateMobileCommunityInfo info = DsApiSettings.getInstance().getPrivateMobileCommunityInfo();
        String color = info != null ? info.mobileAccentColor : null;
        if (color == null || !color.matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
            return null;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        // Six digits get an opaque ff alpha in front; parsing as a long and narrowing keeps the
        // alpha in the top byte, so #336699 gives 0xff336699, a negative int.
        return (int) Long.parseLong(hex.length() == 6 ? "ff" + hex : hex, 16);
    }
}
