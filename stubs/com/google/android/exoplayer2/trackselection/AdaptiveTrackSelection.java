// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (r2.4/2.5 API): the stand-in player selects
// no tracks, so its Factory holds nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
