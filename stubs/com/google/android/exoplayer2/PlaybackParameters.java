// Stand-in for ExoPlayer's PlaybackParameters (passed to listeners only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
