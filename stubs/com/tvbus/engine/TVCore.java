// Plain stand-in for the TVBus P2P engine: it takes the settings it is given, reports onInited
// once TVService starts, and answers start(url) with onPrepared carrying a local play address.
package com.tvbus.engine;

import android.os.Handler;
import android.os.Looper;

public class TVCore {
    private static TVCore instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TVListener listener;

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    public void setDomainSuffix(String domainSuffix) {
    }

    public void setAuthUrl(String authUrl) {
    }

    public void setOption(String key, String value) {
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    void inited() {
        if (listener != null) {
            listener.onInited("{\"tvcore\":0}");
        }
    }

    /**
     * Starts a channel; onPrepared reports the local address that plays it.
     */
    public void start(final String url) {
        handler.post(() -> {
            if (listener != null) {
                String channel = url.substring(url.indexOf("://") + 3);
                listener.onPrepared("{\"hls\":\"http://localhost:8902/" + channel + "/index.m3u8\"}");
            }
        });
    }
}
