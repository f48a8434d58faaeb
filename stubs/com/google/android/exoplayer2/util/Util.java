// Stand-in for ExoPlayer's Util: the stream type of an address, from its file extension.
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

    private Util() {
    }

    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
        path = path == null ? "" : path.toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.isml?(/manifest)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
