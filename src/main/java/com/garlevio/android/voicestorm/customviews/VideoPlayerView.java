/*
 * Reports playback events of a video view to one listener, each event at most once per view
 * instance. Subclasses supply the playing state, position and duration, and call startPlayback,
 * pausePlayback and endPlayback. Starting posts a delayed check on the handler for the next
 * quarter of the duration. Each check fires the 25, 50 or 75 percent event when the position is
 * near that mark and then schedules the following quarter. Pausing and ending cancel the pending
 * check.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.media.VsMediaSource;

public abstract class VideoPlayerView extends FrameLayout {
    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayerEventListener getVideoPlayerEventListener() {
        return eventListener;
    }

    public void setVideoPlayerEventListener(VideoPlayerEventListener listener) {
        eventListener = listener;
    }

    /**
     * Every fire method follows this pattern with its own slot in firedEvents: 0 started, 1
     * paused, 2 ended, 4 to 6 the quarters, 7 and 8 the seeks. With no listener the flag stays
     * false, so the event can still be delivered after a listener is attached.
     */
    public void firePlaybackStarted() {
        Log.d("VideoPlayerView", "fireEventPlaybackStarted: " + firedEvents[0]);
        if (eventListener != null && !firedEvents[0]) {
            eventListener.onPlaybackStarted();
            firedEvents[0] = true;
        }
    }

    public void firePlaybackPaused() {
        Log.d("VideoPlayerView", "fireEventPlaybackPaused: " + firedEvents[1]);
        if (eventListener != null && !firedEvents[1]) {
            eventListener.onPlaybackPaused();
            firedEvents[1] = true;
        }
    }

    public void firePlaybackEnded() {
        Log.d("VideoPlayerView", "fireEventPlaybackEnded: " + firedEvents[2]);
        if (eventListener != null && !firedEvents[2]) {
            eventListener.onPlaybackEnded();
            firedEvents[2] = true;
        }
    }

    public void firePlaybackTwentyFivePercent() {
        Log.d("VideoPlayerView", "fireEventPlaybackTwentyFivePercent: " + firedEvents[4]);
        if (eventListener != null && !firedEvents[4]) {
            eventListener.onTwentyFivePercent();
            firedEvents[4] = true;
        }
    }

    public void firePlaybackFiftyPercent() {
        Log.d("VideoPlayerView", "fireEventPlaybackFiftyPercent: " + firedEvents[5]);
        if (eventListener != null && !firedEvents[5]) {
            eventListener.onFiftyPercent();
            firedEvents[5] = true;
        }
    }

    public void firePlaybackSeventyFivePercent() {
        Log.d("VideoPlayerView", "fireEventPlaybackSeventyFivePercent: " + firedEvents[6]);
        if (eventListener != null && !firedEvents[6]) {
            eventListener.onSeventyFivePercent();
            firedEvents[6] = true;
        }
    }

    public void firePlaybackSeekedForward() {
        Log.d("VideoPlayerView", "fireEventPlaybackSeekedForward: " + firedEvents[7]);
        if (eventListener != null && !firedEvents[7]) {
            eventListener.onSeekedForward();
            firedEvents[7] = true;
        }
    }

    public void firePlaybackSeekedBackward() {
        Log.d("VideoPlayerView", "fireEventPlaybackSeekedBackward: " + firedEvents[8]);
        if (eventListener != null && !firedEvents[8]) {
            eventListener.onSeekedBackward();
            firedEvents[8] = true;
        }
    }

    /**
     * The started event fires before scheduling, so the milestone chain begins from the current
     * position.
     */
    protected void startPlayback() {
        firePlaybackStarted();
        scheduleProgressCheck();
        setVisibility(VISIBLE);
    }

    /**
     * Cancelling stops the chain, so no quarter event fires while paused; a later startPlayback
     * reschedules from the new position.
     */
    protected void pausePlayback() {
        firePlaybackPaused();
        cancelProgressCheck();
    }

    protected void endPlayback() {
        firePlaybackEnded();
        cancelProgressCheck();
        hideControls();
        setVisibility(GONE);
    }

    // Fires the quarter milestone event when the position is within 10 ms of it.
    private void checkProgressMilestones() {
        if (eventListener == null || !isPlaying()) return;
        long currentPosition = getPosition();
        long duration = getDuration();

        // Checks the 25, 50 and 75 percent marks in order and fires at most one per call, because
        // each case returns. Example: a duration of 100000 gives marks at 25000, 50000 and 75000,
        // and a position of 50004 lies between 49990 and 50010, so the fifty percent event fires.
        for (int index = 1; index < 4; index++) {
            long eventTime = index * duration / 4;
            long range = 10;
            if (eventTime - range < currentPosition && currentPosition < eventTime + range) {
                switch (index) {
                    case 1:
                        firePlaybackTwentyFivePercent();
                        return;
                    case 2:
                        firePlaybackFiftyPercent();
                        return;
                    case 3:
                        firePlaybackSeventyFivePercent();
                        return;
                }
            }
        }
    }

    // Posts the next milestone check at the next quarter of the duration after the current position.
    protected void scheduleProgressCheck() {
        // Removing first keeps at most one check pending, and also drops a stale one when the
        // early returns below skip rescheduling.
        handler.removeCallbacks(progressRunnable);
        if (eventListener == null || !isPlaying()) return;
        long position = getPosition();
        long duration = getDuration();
        // A duration under 4 makes the step 0, and the loop below would then never pass the
        // position.
        if (duration / 4 <= 0) return;
        long nextCheckTime = 0;
        // Steps to the first quarter mark strictly after the position. Example: with duration
        // 100000 and position 30000, the steps go 25000 then 50000, so the check is posted after
        // 20000 ms. At position 80000 the step reaches 100000, which is not below the duration, so
        // nothing is posted.
        do {
            nextCheckTime += duration / 4;
        } while (nextCheckTime <= position);
        if (nextCheckTime < duration) {
            handler.postDelayed(progressRunnable, nextCheckTime - position);
        }
    }

    protected void cancelProgressCheck() {
        handler.removeCallbacks(progressRunnable);
    }

    // Flags for events already reported to the listener, so each is reported once.
    private boolean[] firedEvents = new boolean[9];
    /**
     * A Handler built without a looper argument uses the looper of the thread that constructs the
     * view, so progress checks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run checks the milestones and then schedules the next quarter, so checks repeat until
     * cancelled, until isPlaying turns false or until the last quarter has passed.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            checkProgressMilestones();
            scheduleProgressCheck();
        }
    };

    public interface VideoPlayerEventListener {
        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackEnded();

        void onTwentyFivePercent();

        void onFiftyPercent();

        void onSeventyFivePercent();

        void onSeekedForward();

        void onSeekedBackward();
    }

    protected VideoPlayerEventListener eventListener;

    public abstract boolean isPlaying();

    /**
     * The position and duration must be in milliseconds, because their difference is passed
     * straight to postDelayed.
     */
    public abstract long getPosition();

    public abstract long getDuration();

    public abstract void showControls();

    public abstract void hideControls();

    public abstract void setDataSource(VsMediaSource mediaSource);
}
