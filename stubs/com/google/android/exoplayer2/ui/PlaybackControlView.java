// Stand-in for ExoPlayer 2's PlaybackControlView (r2.4/2.5 API): the control dispatcher type and
// the default dispatcher, which hands play/pause and seeks straight to the player. The stand-in
// draws no controls.
package com.google.android.exoplayer2.ui;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface ControlDispatcher {
        boolean dispatchSetPlayWhenReady(ExoPlayer player, boolean playWhenReady);

        boolean dispatchSeekTo(ExoPlayer player, int windowIndex, long positionMs);
    }

    public static final ControlDispatcher DEFAULT_CONTROL_DISPATCHER = new ControlDispatcher() {
        @Override
        public boolean dispatchSetPlayWhenReady(ExoPlayer player, boolean playWhenReady) {
            player.setPlayWhenReady(playWhenReady);
            return true;
        }

        @Override
        public boolean dispatchSeekTo(ExoPlayer player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }
    };
}
