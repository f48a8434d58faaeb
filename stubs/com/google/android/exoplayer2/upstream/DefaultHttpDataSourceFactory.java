// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: made with the request headers.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(Map<String, String> headers) {
    }
}
