// Stand-in for ExoPlayer's MimeTypes: the one type VodPlayerActivity names.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String APPLICATION_SUBRIP = "application/x-subrip";

    private MimeTypes() {
    }
}
