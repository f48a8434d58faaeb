package com.solvetia.ai.iplay.util;

import android.content.Context;

/**
 * The account session that MyApplication starts; it keeps nothing that the app reads.
 */
public class AccountSession {
    private static AccountSession instance;

    public static synchronized AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    /**
     * Empty; calling it any number of times has no effect.
     */
    public void init(Context context) {
    }
}
