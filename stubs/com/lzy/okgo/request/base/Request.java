// Stand-in for the OkGo HTTP client's Request base: tag, cache mode, cache key and cache time, then
// execution through the shared OkHttpClient with the common headers and retry count; the callback
// runs on the main thread. The cache is kept in memory.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    // cache key -> { body, time stored }
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private final String url;
    private Object tag;
    private CacheMode cacheMode;
    private String cacheKey;
    private Long cacheTime;

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    // cacheTime in ms, -1 = never expires
    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public void execute(final Callback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        final CacheMode mode = cacheMode != null ? cacheMode : okGo.getCacheMode();
        final String key = cacheKey != null ? cacheKey : url;
        long maxAge = cacheTime != null ? cacheTime : okGo.getCacheTime();
        deliver(() -> callback.onStart(this));

        if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
            // The cache is lost when the process ends, unlike OkGo, which keeps cache entries in a
            // database.
            Object[] cached = CACHE.get(key);
            if (cached != null && (maxAge == -1L || System.currentTimeMillis() - (Long) cached[1] < maxAge)) {
                try {
                    final T body = callback.convert((String) cached[0]);
                    deliver(() -> callback.onCacheSuccess(new Response<>(body)));
                } catch (Exception ex) {
                    deliver(() -> callback.onError(new Response<T>(null)));
                }
                return;
            }
        }

        okhttp3.Request.Builder builder = method(new okhttp3.Request.Builder().url(url).tag(tag));
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().all().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final okhttp3.Request request = builder.build();
        final OkHttpClient client = okGo.getOkHttpClient();
        final int retryCount = okGo.getRetryCount();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            int retries;

            @Override
            public void onFailure(Call call, IOException ex) {
                if (retries++ < retryCount) {
                    client.newCall(request).enqueue(this);
                } else {
                    // OkGo's error response carries the exception, while here the callback gets
                    // only a null body.
                    deliver(() -> callback.onError(new Response<T>(null)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String text = responseBody.string();
                    final T body = callback.convert(text);
                    if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                        CACHE.put(key, new Object[]{text, System.currentTimeMillis()});
                    }
                    deliver(() -> callback.onSuccess(new Response<>(body)));
                } catch (Exception ex) {
                    deliver(() -> callback.onError(new Response<T>(null)));
                }
            }
        });
    }

    private static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
