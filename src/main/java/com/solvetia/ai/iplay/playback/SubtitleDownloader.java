/*
 * Each download runs on a new thread named SubtitleDownloader and writes the one cache file
 * subtitle.srt, so every download overwrites the previous file. The worker opens the connection,
 * reads the status and message, writes the file, then posts the outcome through a main-looper
 * Handler; finally disconnects the connection on both paths.
 */
package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvetia.ai.iplay.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.http.client.callback.DownloadCallback;
import lib.http.client.response.HttpResponse;

/**
 * Downloads a subtitle file into the cache folder off the main thread. Any HTTP answer goes to
 * onSuccess with its status (the file holds the body of a 200 answer and is empty otherwise); no
 * answer goes to onFailure. Callbacks run on the main thread.
 */
public class SubtitleDownloader {
    private static SubtitleDownloader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SubtitleDownloader getInstance() {
        if (instance == null) {
            instance = new SubtitleDownloader();
        }
        return instance;
    }

    public void download(Context context, final String url, final DownloadCallback callback) {
        // The path is fixed, so a caller must read the file before starting another download.
        final File file = new File(context.getCacheDir(), "subtitle.srt");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 10 s per read; going over either throws an IOException,
                    // which ends in the catch and onFailure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int status = conn.getResponseCode();
                    String message = conn.getResponseMessage();
                    // The file is opened for every status, so a non-200 answer truncates it to
                    // zero bytes.
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (status == 200) {
                            try (InputStream in = conn.getInputStream()) {
                                byte[] buf = new byte[8192];
                                // Copies in 8 KB chunks until read returns -1 at end of stream.
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    out.write(buf, 0, n);
                                }
                            }
                        }
                    }
                    final HttpResponse<File> response = new HttpResponse<>(status, message, file);
                    mainHandler.post(() -> callback.onSuccess(response));
                } catch (IOException e) {
                    AppLogger.getInstance().debug("subtitle download " + url + ": " + e);
                    // Status 0 marks that no HTTP answer arrived; the message holds the exception
                    // text and the file is null.
                    final HttpResponse<File> response = new HttpResponse<>(0, String.valueOf(e), null);
                    mainHandler.post(() -> callback.onFailure(response));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "SubtitleDownloader").start();
    }
}
