// Stand-in for the obfuscated OkGo client's entry point (b.b.c.b_2): the shared settings (OkHttpClient,
// cache mode and time, retry count, common headers) and the GET request factory.
package b.b.c;

import android.app.Application;

import okhttp3.OkHttpClient;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private OkHttpClient client;
    private b.b.c.d.b_2 cacheMode = b.b.c.d.b_2.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 0;
    private final b.b.c.l.a_2 commonHeaders = new b.b.c.l.a_2();

    // getInstance
    public static b_2 k() {
        return INSTANCE;
    }

    // get(url)
    public static <T> b.b.c.m.b_2<T> b(String url) {
        return new b.b.c.m.b_2<>(url);
    }

    // init
    public b_2 a(Application application) {
        return this;
    }

    public b_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public b_2 a(b.b.c.d.b_2 cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    // cache time in ms, -1 = never expires
    public b_2 a(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    // extra attempts after a failed connection
    public b_2 a(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    // addCommonHeaders
    public b_2 a(b.b.c.l.a_2 headers) {
        commonHeaders.all().putAll(headers.all());
        return this;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public b.b.c.d.b_2 cacheMode() {
        return cacheMode;
    }

    public long cacheTime() {
        return cacheTime;
    }

    public int retryCount() {
        return retryCount;
    }

    public b.b.c.l.a_2 commonHeaders() {
        return commonHeaders;
    }
}
