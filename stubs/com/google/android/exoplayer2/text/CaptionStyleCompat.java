// Stand-in for ExoPlayer's CaptionStyleCompat: the colours and font of the subtitle text.
package com.google.android.exoplayer2.text;

import android.graphics.Typeface;

public final class CaptionStyleCompat {
    public final int foregroundColor;
    public final int backgroundColor;

    /**
     * Only the two colours are kept; ExoPlayer's keeps every argument.
     */
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
            int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
