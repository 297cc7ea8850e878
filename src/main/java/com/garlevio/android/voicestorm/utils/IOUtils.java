/*
 * Reads content into memory, creates uniquely named files for camera and shared media, and makes
 * shared images readable to other apps. It also streams an upload with PUT. Reads go through
 * readAll, which always closes its stream. createImageFile, createVideoFile and
 * createTempImageFile share one naming scheme: a prefix, a timestamp, then random digits from
 * File.createTempFile. uploadStream owns the stream it is given and closes it on every path.
 */
package com.garlevio.android.voicestorm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.garlevio.android.voicestorm.VoiceStormApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for captured and downloaded media, reading content into memory, and streaming uploads.
 */
public class IOUtils {

    private static final String TAG = "IOUtils";

    /**
     * Receives percentages from 0 to 100, and is called only when the value differs from the
     * previous call.
     */
    public interface ProgressListener {
        void onProgress(int percentProgress);
    }

    /**
     * All bytes behind a content (or any resolvable) Uri, or null when it can't be read.
     */
    public static byte[] readUriBytes(Context context, Uri uri) {
        // openInputStream can return null, and throws SecurityException when the app has no grant
        // for the Uri; both cases end in null.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return in != null ? readAll(in) : null;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "readUriBytes: " + uri, e);
            return null;
        }
    }

    /**
     * All bytes of a file, or null when it can't be read.
     */
    public static byte[] readFileBytes(Context context, String path) {
        try {
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            Log.e(TAG, "readFileBytes: " + path, e);
            return null;
        }
    }

    /**
     * Copies the stream in 8 KB chunks until end of stream and holds the whole content in memory.
     * The finally block closes the stream even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * A new, empty file for a photo from the camera, in the app's pictures folder.
     */
    public static File createImageFile() throws IOException {
        return createFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    /**
     * A new, empty file for a video from the camera, in the app's movies folder.
     */
    public static File createVideoFile() throws IOException {
        return createFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    /**
     * A new, empty file in the cache folder, for a downloaded image that is shared on.
     */
    public static File createTempImageFile() throws IOException {
        // Unlike createFile, this always uses the internal cache folder and never external
        // storage.
        return File.createTempFile("IMG_" + timeStamp() + "_", ".jpg", VoiceStormApp.getInstance().getCacheDir());
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so the file then goes
     * to a same-named subfolder of the internal files folder.
     */
    private static File createFile(String type, String prefix, String suffix) throws IOException {
        Context context = VoiceStormApp.getInstance();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // Any existing folder is reused, and a folder that cannot be created raises an IOException
        // instead of failing later in createTempFile.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        // createTempFile inserts random digits between prefix and suffix, for example
        // IMG_<stamp>_<digits>.jpg, so two files made in the same second still get different
        // names.
        return File.createTempFile(prefix + timeStamp() + "_", suffix, dir);
    }

    private static String timeStamp() {
        // Locale.US keeps the digits ASCII whatever language the app is set to.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Makes sure the file's folder exists before the file is written.
     */
    public static boolean prepareFile(Context context, File file) {
        // Returns true when the path has no parent folder, when the folder already exists, or when
        // mkdirs creates it.
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Lets the apps that receive a shared image read it: a file is made readable, a content Uri
     * is granted to each app that takes an image.
     */
    public static void grantUriPermission(Activity activity, Uri uri) {
        // A file Uri can only be opened by other apps if the file itself is readable; setReadable
        // with ownerOnly false opens it to everyone.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            new File(uri.getPath()).setReadable(true, false);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
            // Each package that answers an image ACTION_SEND gets read access to this specific
            // content Uri.
            for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                activity.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Asks the media scanner to add the file to the device's gallery.
     */
    @SuppressWarnings("deprecation")
    public static void addToGallery(Activity activity, Uri uri) {
        if (activity != null && uri != null) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * PUTs the stream to the url as the given type and length, reporting the percentage sent,
     * and closes the stream. Returns true when the server accepts it (a 2xx answer).
     */
    public static boolean uploadStream(InputStream in, String url, String mediaType, long size,
                                       ProgressListener progressListener) throws IOException {
        // A missing stream fails before any connection is opened.
        if (in == null) {
            throw new IOException("No stream to upload to " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", mediaType);
            // A known size is sent with a fixed Content-Length. Otherwise chunked transfer is
            // used, where 0 picks the default chunk size.
            if (size > 0) {
                connection.setFixedLengthStreamingMode(size);
            } else {
                connection.setChunkedStreamingMode(0);
            }
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    sent += count;
                    // With size 20000, the first 8192-byte chunk gives 8192*100/20000 = 40. The
                    // min caps the value at 100 if the stream is longer than size. With an unknown
                    // size it stays 0, so the listener hears 0 only once.
                    int percent = size > 0 ? (int) Math.min(100, sent * 100 / size) : 0;
                    if (progressListener != null && percent != lastPercent) {
                        progressListener.onProgress(lastPercent = percent);
                    }
                }
            } finally {
                // The request body must be closed before getResponseCode can read the server's
                // answer.
                out.close();
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            // The input stream is closed and the connection released both on success and when an
            // IOException escapes.
            in.close();
            connection.disconnect();
        }
    }
}
