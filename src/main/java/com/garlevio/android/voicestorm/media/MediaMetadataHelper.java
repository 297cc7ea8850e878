/*
 * Reads a video's metadata once through MediaMetadataRetriever and keeps the values in fields that
 * the getters return. from chooses how to open the source by its kind, converts each string value
 * with toInt, and always releases the retriever.
 */
package com.garlevio.android.voicestorm.media;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.HashMap;

/**
 * A video's size, length, bit rate and rotation, read once from its source. Values that can't be
 * read are 0.
 */
public class MediaMetadataHelper {

    private int width;
    private int height;
    private long duration;
    private int bitRate;
    private int rotation;

    /**
     * Reads the metadata; this opens the media, so it runs off the main thread.
     */
    public static MediaMetadataHelper from(VsMediaSource source) {
        MediaMetadataHelper helper = new MediaMetadataHelper();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // File sources open by absolute path, content sources through their context, and any
            // other kind by its Uri as a string with no extra headers. A null source opens
            // nothing.
            if (source instanceof VsMediaSource.FileMediaSource) {
                retriever.setDataSource(((VsMediaSource.FileMediaSource) source).getFile().getAbsolutePath());
            } else if (source instanceof VsMediaSource.UriMediaSource) {
                VsMediaSource.UriMediaSource uriSource = (VsMediaSource.UriMediaSource) source;
                retriever.setDataSource(uriSource.getContext(), uriSource.getUri());
            } else if (source != null) {
                retriever.setDataSource(source.getUri().toString(), new HashMap<String, String>());
            }
            // Values are read in order, and a failure stops the rest: if reading the height
            // throws, the width keeps its value and the others stay 0.
            helper.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            helper.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            helper.duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            helper.bitRate = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            helper.rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            Log.w("MediaMetadataHelper", "from: cannot read " + source, e);
        } finally {
            try {
                // Runs on every path, so the retriever is freed even when opening or reading
                // failed.
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        return helper;
    }

    private static int toInt(String value) {
        try {
            // Example: " 1920 " gives 1920 after trimming, and null gives 0. Text that isn't a
            // number, or a number outside int range, throws NumberFormatException and gives 0.
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Bits per second.
     */
    public int getBitRate() {
        return bitRate;
    }

    /**
     * Degrees the video is to be turned when shown: 0, 90, 180 or 270.
     */
    public int getRotation() {
        return rotation;
    }
}
