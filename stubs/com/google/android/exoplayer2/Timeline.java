// Stand-in for ExoPlayer 2's Timeline (r2.4/2.5 API): a type in the listener's signature only.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
