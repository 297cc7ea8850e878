// Stand-in for ExoPlayer 2's DefaultTrackSelector (r2.4/2.5 API): the stand-in player selects no
// tracks, so this holds nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
