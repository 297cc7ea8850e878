// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (r2.4/2.5 API): the stand-in extracts
// nothing, so this holds nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
