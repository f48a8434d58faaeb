/*
 * start() records the present connectivity, then registers a receiver for connectivity broadcasts
 * that posts NetworkEvent only when the stored flag changes from false to true.
 */
package com.solvetia.ai.iplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.solvetia.ai.iplay.model.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Application start: watches connectivity and posts NetworkEvent each time the network comes up.
 */
public class AppBootstrap {
    private static AppBootstrap instance;
    private boolean connected;

    public static synchronized AppBootstrap getInstance() {
        if (instance == null) {
            instance = new AppBootstrap();
        }
        return instance;
    }

    public void start(Context context) {
        // Seeding the flag from the present state means a network already up at start posts
        // nothing.
        connected = NetworkUtils.isConnected(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean nowConnected = NetworkUtils.isConnected(context);
                // Broadcasts reading false then true post once; another true broadcast while still
                // connected posts nothing.
                if (nowConnected && !connected) {
                    EventBus.getDefault().post(new NetworkEvent());
                }
                connected = nowConnected;
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
