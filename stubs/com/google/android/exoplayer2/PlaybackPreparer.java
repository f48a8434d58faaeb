// Stand-in for ExoPlayer's PlaybackPreparer: asked to prepare again after an error.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
