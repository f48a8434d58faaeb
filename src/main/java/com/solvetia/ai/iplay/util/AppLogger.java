package com.solvetia.ai.iplay.util;

import android.util.Log;

/**
 * The app's one logger; debug, info and log differ only in level.
 */
public class AppLogger {
    /**
     * All levels log under this one tag.
     */
    private static final String TAG = "iPlay";
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void log(String msg) {
        // Verbose, the lowest level; common logcat filters hide it.
        Log.v(TAG, msg);
    }
}
