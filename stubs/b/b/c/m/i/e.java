// Stand-in for the obfuscated OkGo client's Request base (b.b.c.m.i.e): tag, cache mode, cache key and cache
// time, then execution through the shared OkHttpClient with the common headers and retry count; the callback
// runs on the main thread. The cache is kept in memory.
package b.b.c.m.i;

import android.os.Handler;
import android.os.Looper;

import b.b.c.c.a_2;
import b.b.c.l.f;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class e<T, R extends e> {

    // cache key -> { body, time stored }
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private final String url;
    private Object tag;
    private b.b.c.d.b_2 cacheMode;
    private String cacheKey;
    private Long cacheTime;

    protected e(String url) {
        this.url = url;
    }

    protected abstract Request.Builder method(Request.Builder builder);

    // tag
    @SuppressWarnings("unchecked")
    public R a(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    // cacheMode
    @SuppressWarnings("unchecked")
    public R a(b.b.c.d.b_2 cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    // cacheKey
    @SuppressWarnings("unchecked")
    public R c(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    // cacheTime in ms, -1 = never expires
    @SuppressWarnings("unchecked")
    public R a(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    // execute
    public void a(final a_2<T> callback) {
        b.b.c.b_2 okGo = b.b.c.b_2.k();
        final b.b.c.d.b_2 mode = cacheMode != null ? cacheMode : okGo.cacheMode();
        final String key = cacheKey != null ? cacheKey : url;
        long maxAge = cacheTime != null ? cacheTime : okGo.cacheTime();
        deliver(() -> callback.a(this));

        if (mode == b.b.c.d.b_2.IF_NONE_CACHE_REQUEST) {
            Object[] cached = CACHE.get(key);
            if (cached != null && (maxAge == -1L || System.currentTimeMillis() - (Long) cached[1] < maxAge)) {
                try {
                    final T body = callback.convert((String) cached[0]);
                    deliver(() -> callback.c(new f<>(body)));
                } catch (Exception ex) {
                    deliver(() -> callback.a(new f<T>(null)));
                }
                return;
            }
        }

        Request.Builder builder = method(new Request.Builder().url(url).tag(tag));
        for (Map.Entry<String, String> header : okGo.commonHeaders().all().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Request request = builder.build();
        final OkHttpClient client = okGo.client();
        final int retryCount = okGo.retryCount();
        client.newCall(request).enqueue(new Callback() {
            int retries;

            @Override
            public void onFailure(Call call, IOException ex) {
                if (retries++ < retryCount) {
                    client.newCall(request).enqueue(this);
                } else {
                    deliver(() -> callback.a(new f<T>(null)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String text = responseBody.string();
                    final T body = callback.convert(text);
                    if (mode == b.b.c.d.b_2.IF_NONE_CACHE_REQUEST) {
                        CACHE.put(key, new Object[]{text, System.currentTimeMillis()});
                    }
                    deliver(() -> callback.b(new f<>(body)));
                } catch (Exception ex) {
                    deliver(() -> callback.a(new f<T>(null)));
                }
            }
        });
    }

    private static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
