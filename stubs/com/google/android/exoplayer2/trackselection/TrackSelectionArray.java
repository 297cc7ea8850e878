// Stand-in for ExoPlayer 2's TrackSelectionArray (r2.4/2.5 API): a type in the listener's
// signature only.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
