package com.solvetia.ai.iplay.util;

import android.content.Context;

/**
 * Holds the application context for the account calls.
 */
public class AccountSession {
    private static AccountSession instance;
    private Context context;

    public static synchronized AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
