// Stand-in for ExoPlayer 2's DefaultRenderersFactory (r2.4/2.5 API): the stand-in player renders
// nothing, so this holds nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
