// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (r2.4/2.5 API): the stand-in player opens
// no data source, so this holds nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
