// Stand-in for ExoPlayer 2's SimpleExoPlayerView (r2.4/2.5 API): a plain, empty frame that holds
// the player it is given. It renders no video and draws no controls, so no control dispatcher is
// ever called from it and showing the controller does nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // This only keeps the reference, whereas ExoPlayer's view also attaches the player's video
        // output to itself.
        this.player = player;
    }

    public void setControlDispatcher(PlaybackControlView.ControlDispatcher controlDispatcher) {
    }

    public void showController() {
    }
}
