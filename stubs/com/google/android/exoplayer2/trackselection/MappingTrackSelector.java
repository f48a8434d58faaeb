// Stand-in for ExoPlayer's MappingTrackSelector: the stand-in engine maps no tracks, so there is no mapped info.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public int getTypeSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
