// Stand-in for ExoPlayer 2's ExoPlayerFactory (r2.4/2.5 API): builds the stand-in player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // All three arguments are ignored in this stub, whereas ExoPlayer's factory builds the
        // player from them.
        return new SimpleExoPlayer();
    }
}
