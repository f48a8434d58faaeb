// Stand-in for ExoPlayer's DefaultDataSourceFactory: wraps the HTTP factory for a context.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, HttpDataSource.Factory httpFactory) {
    }
}
