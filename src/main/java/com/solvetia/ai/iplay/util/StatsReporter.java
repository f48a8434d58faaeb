package com.solvetia.ai.iplay.util;

import android.content.Context;

/**
 * Holds the application context for usage statistics.
 */
public class StatsReporter {
    private static StatsReporter instance;
    private Context context;

    public static synchronized StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
