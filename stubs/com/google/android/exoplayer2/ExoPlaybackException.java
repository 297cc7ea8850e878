// Stand-in for ExoPlayer 2's ExoPlaybackException (r2.4/2.5 API): the error type a player reports.
package com.google.android.exoplayer2;

/**
 * Carries no type or cause in this stub, unlike ExoPlayer's, which records whether the source, a
 * renderer or something unexpected failed.
 */
public final class ExoPlaybackException extends Exception {
}
