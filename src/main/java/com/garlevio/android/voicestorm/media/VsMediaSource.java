/*
 * Wraps the three places a video can come from behind one type with a common getUri. from sorts a
 * Uri into a kind by its scheme, while the other factories build a kind directly.
 * MediaMetadataHelper and VideoCompressor then test the kind with instanceof and cast to reach the
 * file or the context.
 */
package com.garlevio.android.voicestorm.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where a video comes from: a file on the device, a content Uri (with the context that resolves
 * it), or a web URL.
 */
public abstract class VsMediaSource {

    public abstract Uri getUri();

    /**
     * A file Uri as a file source, a web Uri as a URL source, any other as a content source.
     */
    public static VsMediaSource from(Context context, Uri uri) {
        // Matches ignore case, and a null scheme matches neither test, so it becomes a content
        // source. Example: a file scheme becomes a file source for the Uri's path, http or HTTPS
        // becomes a URL source, and content becomes a content source.
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return fromFile(new File(uri.getPath()));
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return fromUrl(uri.toString());
        }
        return fromUri(context, uri);
    }

    public static VsMediaSource fromFile(File file) {
        return new FileMediaSource(file);
    }

    public static VsMediaSource fromUri(Context context, Uri uri) {
        return new UriMediaSource(context, uri);
    }

    public static VsMediaSource fromUrl(String url) {
        return new UrlMediaSource(url);
    }

    public static class FileMediaSource extends VsMediaSource {
        private final File file;

        /**
         * The constructors are package-private, so outside this package the static factories are
         * the only way to get an instance.
         */
        FileMediaSource(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        @Override
        public Uri getUri() {
            return Uri.fromFile(file);
        }

        @Override
        public String toString() {
            return "FileMediaSource(" + file + ")";
        }
    }

    public static class UriMediaSource extends VsMediaSource {
        private final Context context;
        private final Uri uri;

        UriMediaSource(Context context, Uri uri) {
            // The application context is kept when there is one, so the source does not hold an
            // activity alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.uri = uri;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "UriMediaSource(" + uri + ")";
        }
    }

    public static class UrlMediaSource extends VsMediaSource {
        private final String url;

        UrlMediaSource(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public Uri getUri() {
            // Parsed anew on each call; the URL string itself is what is stored.
            return Uri.parse(url);
        }

        @Override
        public String toString() {
            return "UrlMediaSource(" + url + ")";
        }
    }
}
