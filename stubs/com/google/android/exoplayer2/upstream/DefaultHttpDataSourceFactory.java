// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: keeps the request headers it is given.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final Map<String, String> headers;

    public DefaultHttpDataSourceFactory(Map<String, String> headers) {
        this.headers = headers;
    }
}
