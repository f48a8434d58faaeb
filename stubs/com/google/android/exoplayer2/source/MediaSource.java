// Stand-in for ExoPlayer's MediaSource: here a source only names the media it reads.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {

    List<Uri> getUris();
}
