package com.solvetia.ai.iplay.util;

import android.content.Context;

/**
 * Usage statistics, which MyApplication starts; it keeps nothing that the app reads.
 */
public class StatsReporter {
    private static StatsReporter instance;

    /**
     * One instance, made on first use. Synchronized, so concurrent first calls share it.
     */
    public static synchronized StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public void init(Context context) {
    }
}
