// Stand-in for afinal's FinalHttp: GET and form POST on a small thread pool, with the configured timeout and
// retry count, answering through AjaxCallBack on the main thread. Uses HttpURLConnection, so the JVM proxy
// settings (http.proxyHost/http.proxyPort) apply.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sends plain requests with no gzip handling, unlike afinal, whose HttpClient asks for gzip
 * answers and inflates them.
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });

    private int timeout = 10000;
    private int retryCount = 0;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    // extra attempts after a failed connection; an HTTP error status is not retried
    public void configRequestExecutionRetryCount(int count) {
        this.retryCount = count;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        send(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(url, params == null ? "" : params.getParamString(), callBack);
    }

    private void send(final String url, final String form, final AjaxCallBack<String> callBack) {
        final int timeout = this.timeout;
        final int retryCount = this.retryCount;
        deliver(callBack::onStart);
        EXECUTOR.execute(() -> {
            IOException lastError = null;
            for (int attempt = 0; attempt <= retryCount; attempt++) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(form.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    final int status = conn.getResponseCode();
                    if (status < 200 || status > 299) {
                        final String message = conn.getResponseMessage();
                        final IOException error = new IOException("HTTP " + status + " " + message);
                        deliver(() -> callBack.onFailure(error, status, message));
                        return;
                    }
                    final String body = readText(conn);
                    deliver(() -> callBack.onSuccess(body));
                    return;
                } catch (IOException e) {
                    lastError = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            final IOException error = lastError;
            deliver(() -> callBack.onFailure(error, 0, String.valueOf(error)));
        });
    }

    private static String readText(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // callbacks run on the main thread
    void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
