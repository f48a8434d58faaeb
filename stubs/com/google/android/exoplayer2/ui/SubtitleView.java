// Stand-in for ExoPlayer's SubtitleView: the text area for subtitles, drawn in the colours of its caption style.
// The stand-in engine renders no cues into it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public class SubtitleView extends TextView {
    private CaptionStyleCompat style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.backgroundColor);
    }

    public CaptionStyleCompat getStyle() {
        return style;
    }
}
