// Stand-in for ExoPlayer's Timeline (passed to listeners only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
