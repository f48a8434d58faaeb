package com.solvetia.ai.iplay.util;

import com.solvetia.ai.iplay.MyApplication;

/**
 * The signed-in session kept by the app.
 */
public class SessionUtils {

    /**
     * Drops the signed-in user, so the next start signs in again.
     */
    public static void clear() {
        MyApplication.getInstance().setUserInfo(null);
    }
}
