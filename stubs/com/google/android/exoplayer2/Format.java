// Stand-in for ExoPlayer's Format: the description of a sideloaded text track.
package com.google.android.exoplayer2;

public final class Format {

    /**
     * All arguments are ignored.
     */
    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format();
    }
}
