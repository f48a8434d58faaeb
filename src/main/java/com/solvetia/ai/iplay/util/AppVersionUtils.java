/*
 * Static helpers for app and device facts: the chosen VOD player and TV type, an account label,
 * the Android id, package name, SDK level, user agent and version, read through the MyApplication
 * instance or Build.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.solvetia.ai.iplay.MyApplication;

import ev.player.util.PrefStore;

public class AppVersionUtils {
    /**
     * VOD player: 20 is VodPlayerActivity (ExoPlayer), 17 is MyVodPlayerActivity (VideoView).
     */
    public static int vodPlayerType = 20;
    public static int tvType = 1;

    /**
     * Restores the VOD player the user chose on the Account tab.
     */
    public static void setup(Context context) {
        PrefStore store = new PrefStore(context);
        if (store.contains("vod_player_type")) {
            // Integer.parseInt throws NumberFormatException if the stored text is not a number;
            // when the key is absent the default 20 stays.
            vodPlayerType = Integer.parseInt(store.get("vod_player_type"));
        }
    }

    public static String getAccountType() {
        return MyApplication.vipEnabled ? "VIP" : "Standard";
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Gives an empty string instead of null when ANDROID_ID is unavailable.
        return id == null ? "" : id;
    }

    public static String getPackageName() {
        return MyApplication.getInstance().getPackageName();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getUserAgent() {
        // Joins the version name and Build.VERSION.RELEASE in the form iPlay/<name> (Linux;
        // Android <release>).
        return "iPlay/" + getVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getVersionCodeString() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            return MyApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrows unchecked, so callers need no try; the lookup is of the app's own package
            // name.
            throw new IllegalStateException(e);
        }
    }
}
