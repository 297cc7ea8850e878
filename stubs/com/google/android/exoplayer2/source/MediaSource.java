// Stand-in for ExoPlayer 2's MediaSource (r2.4/2.5 API): what the stand-in player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
