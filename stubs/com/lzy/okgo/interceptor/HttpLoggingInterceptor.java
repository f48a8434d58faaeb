// Stand-in for the OkGo HTTP client's HttpLoggingInterceptor: the app sets its print level and colour level
// but never adds it to the client, so it only takes those settings.
package com.lzy.okgo.interceptor;

public class HttpLoggingInterceptor {

    public enum Level {
        NONE, BODY
    }

    public HttpLoggingInterceptor(String tag) {
    }

    public void setPrintLevel(Level printLevel) {
    }

    public void setColorLevel(java.util.logging.Level level) {
    }
}
