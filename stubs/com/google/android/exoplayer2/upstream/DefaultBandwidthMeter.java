// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (r2.4/2.5 API): the stand-in player loads
// nothing, so this measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
