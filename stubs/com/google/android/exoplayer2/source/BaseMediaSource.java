// Stand-in for ExoPlayer's BaseMediaSource: the common part of the stand-in sources, the addresses read.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMediaSource implements MediaSource {
    private final List<Uri> uris = new ArrayList<>();

    protected BaseMediaSource(Uri uri) {
        uris.add(uri);
    }

    protected BaseMediaSource(MediaSource... sources) {
        for (MediaSource source : sources) {
            uris.addAll(source.getUris());
        }
    }

    @Override
    public List<Uri> getUris() {
        return Collections.unmodifiableList(uris);
    }
}
