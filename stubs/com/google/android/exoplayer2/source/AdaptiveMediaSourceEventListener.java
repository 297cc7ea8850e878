// Stand-in for ExoPlayer 2's AdaptiveMediaSourceEventListener (r2.4/2.5 API): a type in
// HlsMediaSource's constructor only.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
