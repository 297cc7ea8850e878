/*
 * Copies a dump of the device log to the clipboard so it can be pasted into a support report. The
 * logcat process is read to its end first, and the clipboard is written only if that read
 * completed.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Support helper: puts the app's log on the clipboard, to be pasted into a report.
 */
public class LogcatUtils {

    /**
     * Copies the current log (logcat -d) to the clipboard. Nothing is copied when the log can't
     * be read.
     */
    public static void copyLogcat(Context context) {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the current buffer and exits instead of following new lines; -v time puts
            // the time before each line.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                // readLine returns null once logcat closes its output, which happens because -d
                // makes it exit.
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e("LogcatUtils", "copyLogcat: cannot read the log", e);
            // Returning here keeps a partial or empty log off the clipboard.
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, in which case nothing is copied.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("logcat", log));
        }
    }
}
