/*
 * Texts come either from Android's DateUtils, which follows the device's settings and the context,
 * or from java.text.DateFormat through the private format with locale(). The nested classes only
 * choose styles and flags for their screens.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.garlevio.dsapi.v1.type.DsApiPost;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for the screens, in the app's locale (LanguageUtils), or the device's when
 * none is set. Each screen family has its own nested formatter. A null date gives an empty text.
 */
public class DateTimeUtils {

    /**
     * Asked on every call, so a change of the app's language applies to the next text produced.
     */
    private static Locale locale() {
        Locale locale = LanguageUtils.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * A calendar at the current time in the default time zone.
     */
    public static Calendar getCalendar() {
        // Only the locale is chosen; the time zone is the device's.
        return Calendar.getInstance(locale());
    }

    /**
     * Milliseconds as elapsed time with the milliseconds, e.g. 75250 gives "01:15.250".
     */
    public static String formatElapsedTime(long millis) {
        // Locale.US keeps the digits and the dot in ASCII whatever the app's language.
        return String.format(Locale.US, "%s.%03d", DateUtils.formatElapsedTime(millis / 1000), millis % 1000);
    }

    /**
     * A playback position or length in milliseconds, e.g. 75250 gives "01:15" and 3725000 gives
     * "1:02:05".
     */
    public static String formatDuration(long millis) {
        // Whole seconds only; the remainder is dropped, so 75999 still gives "01:15".
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    /**
     * Time relative to now, e.g. "5 minutes ago" or "Yesterday".
     */
    public static CharSequence formatRelativeTime(Context context, long time) {
        // The resolution is one minute, so seconds are never shown.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static String formatDate(Context context, long time) {
        // Date only, with an abbreviated month, in the order the device's settings give.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static String formatDateTime(Context context, long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * A null timeStyle selects a date-only format. A null date returns "" before any formatter is
     * built.
     */
    private static String format(Date date, int dateStyle, Integer timeStyle) {
        if (date == null) {
            return "";
        }
        DateFormat format = timeStyle == null
                ? DateFormat.getDateInstance(dateStyle, locale())
                : DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale());
        return format.format(date);
    }

    /**
     * Scheduled shares: the day alone for the date button, the day and time for the schedule.
     */
    public static class Scheduled {
        public static String formatDate(Date date) {
            // Medium date style with no time.
            return DateTimeUtils.format(date, DateFormat.MEDIUM, null);
        }

        public static String format(Context context, Date date) {
            if (date == null) {
                return "";
            }
            // Weekday, date and time, all abbreviated. The time follows the device's 12- or
            // 24-hour setting.
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        }
    }

    /**
     * Conversation messages: the time for today's messages, else the day and time.
     */
    public static class Messaging {
        public static String formatDate(Date date) {
            // isToday compares against the device's current day. A null date falls through to the
            // shared formatter's empty text.
            if (date != null && DateUtils.isToday(date.getTime())) {
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale()).format(date);
            }
            return DateTimeUtils.format(date, DateFormat.SHORT, DateFormat.SHORT);
        }
    }

    /**
     * Broadcasts: when a broadcast was acknowledged.
     */
    public static class NotificationBroadcast {
        public static String format(Date date) {
            // Medium date with a short time.
            return DateTimeUtils.format(date, DateFormat.MEDIUM, DateFormat.SHORT);
        }
    }

    /**
     * Posts: the publish date, relative to now.
     */
    public static class Post {
        public static CharSequence format(DsApiPost post) {
            // A null post and a missing publish date both give an empty text.
            if (post == null || post.publishDate == null) {
                return "";
            }
            return DateUtils.getRelativeTimeSpanString(post.publishDate.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);
        }
    }

    /**
     * Leaderboards: the day a board counts from.
     */
    public static class Leaderboards {
        public static String formatDate(Date date) {
            // The LONG style spells the month out in locale().
            return DateTimeUtils.format(date, DateFormat.LONG, null);
        }
    }
}
