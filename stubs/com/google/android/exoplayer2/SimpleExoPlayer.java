// Stand-in for ExoPlayer 2's SimpleExoPlayer (r2.4/2.5 API). It decodes and shows nothing: it
// takes the media source and reports the state changes a player reports for a source of known
// length (MEDIA_DURATION_MS): idle -> buffering -> ready after prepare, play-when-ready changes
// at once, ended when the position, which runs on the clock while ready and playing, reaches the
// length. Listeners are called on the thread that built the player, as ExoPlayer does.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** The length the stand-in gives every media source, as it reads none. */
    public static final long MEDIA_DURATION_MS = 60000;
    /** ExoPlayer's C.TIME_UNSET: no duration known yet. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long resumedAtMs;
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            change(playWhenReady, STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public MediaSource getMediaSource() { return mediaSource; }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        // The real player reports from its loading thread through the app's looper; so does this.
        postState(STATE_BUFFERING);
        postState(STATE_READY);
    }

    private void postState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SimpleExoPlayer.this.mediaSource != null) {
                    change(playWhenReady, state);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        change(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored in this stub, whereas ExoPlayer seeks into that window of
        // the timeline and throws when the timeline has no such window.
        this.positionMs = Math.max(0, Math.min(positionMs, MEDIA_DURATION_MS));
        resumedAtMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            change(playWhenReady, STATE_BUFFERING);
            postState(STATE_READY);
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        // Always 0 in this stub, as no timeline stands behind it, whereas ExoPlayer gives the
        // index of the window being played.
        return 0;
    }

    @Override
    public long getDuration() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? MEDIA_DURATION_MS : TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (!isRunning()) {
            return positionMs;
        }
        return Math.min(MEDIA_DURATION_MS, positionMs + SystemClock.elapsedRealtime() - resumedAtMs);
    }

    @Override
    public void release() {
        // A released player reports nothing more.
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaSource = null;
    }

    private boolean isRunning() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void change(boolean newPlayWhenReady, int newState) {
        positionMs = newState == STATE_ENDED ? MEDIA_DURATION_MS : getCurrentPosition();
        resumedAtMs = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endOfMedia);
        boolean changed = newPlayWhenReady != playWhenReady || newState != playbackState;
        playWhenReady = newPlayWhenReady;
        playbackState = newState;
        if (isRunning()) {
            handler.postDelayed(endOfMedia, MEDIA_DURATION_MS - positionMs);
        }
        if (changed) {
            for (EventListener listener : listeners) {
                // Only onPlayerStateChanged is ever called in this stub, whereas ExoPlayer also
                // reports timeline, loading and seek events to its listeners.
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
