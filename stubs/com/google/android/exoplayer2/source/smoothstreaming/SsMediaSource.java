// Stand-in for ExoPlayer's SsMediaSource: a SmoothStreaming stream.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {

    private SsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * Ignores its argument; ExoPlayer's factory loads manifest and chunks through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public MediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
