// Stand-in for ExoPlayer's SingleSampleMediaSource: one sample of a given format, here a sideloaded subtitle file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource extends BaseMediaSource {
    private SingleSampleMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * The factory is ignored here, unlike ExoPlayer's.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * The format and duration are ignored here; ExoPlayer's uses both.
         */
        public MediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri);
        }
    }
}
