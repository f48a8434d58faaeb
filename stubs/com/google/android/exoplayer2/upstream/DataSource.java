// Stand-in for ExoPlayer's DataSource: the media engine is not rebuilt, so a source only names
// where media comes from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
