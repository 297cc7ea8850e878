/*
 * Runs one video compression as a queued background job and reports the outcome through a
 * TargetCallback. The constructor captures the source, output file, size, quality value and
 * listeners. onRun builds a VideoCompressor from them, runs it, and passes either a null error
 * (success) or the exception message (failure) to notifyCallback. On failure the partial output
 * file is deleted and outputFile is cleared before the callback runs, so the callback gets a null
 * file together with the message.
 */
package com.garlevio.android.voicestorm.jobs;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.media.VideoCompressor;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;

import java.io.File;

public class CompressVideoJob extends Job {

    private final static String TAG = "CompressVideoJob";
    private VsMediaSource mediaSource;
    private VideoCompressor.ProgressListener progressListener;
    private File outputFile;
    private final int width;
    private final int height;
    private int quality;
    private TargetCallback callback;

    public CompressVideoJob(VsMediaSource mediaSource, File outputFile, int width, int height,
                            int outFrameRate, TargetCallback callback, VideoCompressor.ProgressListener progressListener) {
        // The only Params argument given is 10, the job's priority in the job queue; no other
        // queue options are set here.
        super(new Params(10));
        this.mediaSource = mediaSource;
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        // The outFrameRate argument is stored as the quality value; the frame rate itself is fixed
        // at 30 in onRun.
        this.quality = outFrameRate;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    @Override
    public void onAdded() {
    }

    // Compresses the video and reports the result to the callback.
    @Override
    public void onRun() {
        VideoCompressor videoCompressor = new VideoCompressor();
        videoCompressor.setSource(mediaSource);
        videoCompressor.setOutputFile(outputFile);
        videoCompressor.setVerbose(false);
        videoCompressor.setOutputSize(width, height);
        videoCompressor.setQuality(quality);
        // Fixed output settings: 30 frames per second and a key frame interval of 5, whatever the
        // constructor received.
        videoCompressor.setFrameRate(30);
        videoCompressor.setKeyFrameInterval(5);
        // The listener is optional; without it the compressor is left with no progress listener.
        if (progressListener != null) {
            videoCompressor.setProgressListener(progressListener);
        }
        // Errors thrown by compress are caught here, so they are logged and reported to the
        // callback instead of propagating out of onRun.
        try {
            long t = System.currentTimeMillis();
            videoCompressor.compress();
            Log.d(TAG, "onRun: compression completed successfully in " + DateTimeUtils.formatElapsedTime(System.currentTimeMillis() - t));
            notifyCallback(null);
        } catch (Throwable throwable) {
            Log.e(TAG, "onRun: compression failed for video: " + mediaSource, throwable);
            // The file is deleted and the field nulled before notifyCallback, so the callback
            // never receives a path to a partial output.
            outputFile.delete();
            outputFile = null;
            notifyCallback(throwable.getMessage());
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Log.d(TAG, "onCancel: cancelReason: " + cancelReason + ", throwable: " + throwable);
    }

    /**
     * A null error means success. With no callback set, the result is only logged by onRun. The
     * callback dispatches through the app-wide registry, and its boolean result is only logged.
     */
    private void notifyCallback(String error) {
        if (callback != null) {
            boolean success = callback.dispatchTo(VoiceStormApp.getInstance().getTargetCallbackRegistry(), mediaSource, outputFile, error);
            Log.d(TAG, "onCompressVideoComplete: " + (success ? "callback succeeded" : "callback failed"));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Log.d(TAG, "shouldReRunOnThrowable: throwable: " + throwable + ", runCount: " + runCount + ", maxRunCount: " + maxRunCount);
        // Because onRun catches compression errors itself, errors from compress never reach this
        // method.
        return null;
    }
}
