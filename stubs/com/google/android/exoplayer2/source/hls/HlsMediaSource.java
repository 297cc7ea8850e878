// Stand-in for ExoPlayer 2's HlsMediaSource (r2.4/2.5 API): the stand-in player reads no media,
// so this holds nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource implements MediaSource {
    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
    }
}
