/*
 * compress takes the settings stored by the setters and streams the source to outputFile in 64 KB
 * chunks. Each time the whole percentage changes, it hands that value to the listener. Callers set
 * at least source and outputFile before calling compress. The listener is optional, and its return
 * value can stop the copy.
 */
package com.garlevio.android.voicestorm.media;

import android.util.Log;

import com.garlevio.android.voicestorm.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video transcoder (no transcoding library is available here, and re-encoding
 * is a codec engine's work): compress() writes the source's video unchanged to the output file,
 * reporting progress as it goes. The requested size, quality, frame rate and key frame interval
 * are kept but not applied, so the output is as large as the source.
 */
public class VideoCompressor {

    private static final String TAG = "VideoCompressor";

    /**
     * Called on the thread running compress, once per change in the whole percentage.
     */
    public interface ProgressListener {
        /**
         * Called with the percentage done. Returning true cancels the compression.
         */
        boolean onProgress(int percent);
    }

    private VsMediaSource source;
    private File outputFile;
    private boolean verbose;
    private int width;
    private int height;
    private int quality;
    private int frameRate;
    private int keyFrameInterval;
    private ProgressListener progressListener;

    public void setSource(VsMediaSource source) {
        this.source = source;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Writes the output file; throws when the source can't be read, the file can't be written, or
     * the listener cancels.
     */
    public void compress() throws IOException {
        // Checked first, so nothing is opened when either one is missing.
        if (source == null || outputFile == null) {
            throw new IOException("Source and output file are required");
        }
        if (verbose) {
            Log.d(TAG, "compress: " + source + " to " + outputFile + " (" + width + "x" + height + ", quality " + quality
                    + ", " + frameRate + " fps, key frame every " + keyFrameInterval + " s)");
        }
        long total;
        InputStream in;
        // Only file and content sources can be opened; a URL source ends in the IOException below.
        if (source instanceof VsMediaSource.FileMediaSource) {
            File file = ((VsMediaSource.FileMediaSource) source).getFile();
            total = file.length();
            in = new FileInputStream(file);
        } else if (source instanceof VsMediaSource.UriMediaSource) {
            VsMediaSource.UriMediaSource uriSource = (VsMediaSource.UriMediaSource) source;
            in = uriSource.getContext().getContentResolver().openInputStream(uriSource.getUri());
            // The size is taken after opening. It only drives the percentages; the loop reads to
            // the end of the stream whatever the size says.
            total = Utilities.getFileSize(uriSource.getContext(), uriSource.getUri());
        } else {
            throw new IOException("Cannot compress " + source);
        }
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        // false truncates an existing file instead of appending to it.
        OutputStream out = new FileOutputStream(outputFile, false);
        try {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                // Example: with a total of 1,000,000 bytes and full 65,536-byte reads, the percent
                // goes 6, 13, 19 and so on. It is capped at 100 if the stream is longer than
                // total, and it stays 0 when total is not positive.
                int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                // lastPercent is assigned inside the test, so it changes only when a listener is
                // called, and each percentage reaches the listener once. A true return aborts with
                // an IOException.
                if (percent != lastPercent && progressListener != null && progressListener.onProgress(lastPercent = percent)) {
                    throw new IOException("Compression cancelled");
                }
            }
        } finally {
            // Both streams close on success, cancellation or failure; the output file keeps
            // whatever had been written.
            in.close();
            out.close();
        }
    }
}
