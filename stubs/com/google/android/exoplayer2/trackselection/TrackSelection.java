// Stand-in for ExoPlayer's TrackSelection and its factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
