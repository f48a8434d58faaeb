// Stand-in for ExoPlayer's MergingMediaSource: plays several sources together (video and sideloaded text).
package com.google.android.exoplayer2.source;

public final class MergingMediaSource extends BaseMediaSource {

    public MergingMediaSource(MediaSource... sources) {
        super(sources);
    }
}
