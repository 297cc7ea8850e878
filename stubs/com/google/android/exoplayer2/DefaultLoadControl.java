// Stand-in for ExoPlayer 2's DefaultLoadControl (r2.4/2.5 API): the stand-in player loads
// nothing, so this holds nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
