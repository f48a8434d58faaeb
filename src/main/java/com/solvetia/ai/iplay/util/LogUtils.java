package com.solvetia.ai.iplay.util;

import android.util.Log;

/**
 * Debug log of a message under a tag, prefixed with a label naming where it comes from.
 */
public class LogUtils {

    public static void log(String tag, String msg, String label) {
        // Label "Player" and msg "start" log "Player: start" at debug level.
        Log.d(tag, label + ": " + msg);
    }
}
