/*
 * Keeps update APK downloads in an "update" folder under the app cache, whose path and current
 * file name live in GlobalConfig static fields. init must run before download or findUpdate, since
 * both build paths from GlobalConfig.savePath. download writes to a ".part" file on a background
 * thread, renames it to the final name when the copy completes, then hands it to UpdatePrompter on
 * the main thread.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvetia.ai.iplay.model.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a newer APK into the cache (GlobalConfig.savePath / saveName) and finds one already
 * downloaded.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void init(Context context) {
        GlobalConfig.savePath = new File(context.getCacheDir(), "update").getAbsolutePath();
    }

    /**
     * Fetches appInfo's APK off the main thread, then offers to install it.
     */
    public void download(final AppInfo appInfo) {
        // Stored globally as well, so the most recent download sets GlobalConfig.saveName.
        GlobalConfig.saveName = apkName(appInfo.getPkgname());
        final File apk = new File(GlobalConfig.savePath, GlobalConfig.saveName);
        new Thread(() -> {
            File part = new File(apk.getPath() + ".part");
            try {
                // Creates the update folder on first use.
                apk.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(appInfo.getUrl()).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Only a successful rename leads to the install prompt.
                if (part.renameTo(apk)) {
                    // UpdatePrompter starts an activity, so the call is posted to the main looper
                    // instead of running on the download thread.
                    new Handler(Looper.getMainLooper()).post(() -> UpdatePrompter.show(apk));
                }
            } catch (Exception e) {
                // Any failure deletes the partial file, so the next attempt starts from nothing.
                part.delete();
                AppLogger.getInstance().log("update download failed: " + e);
            }
        }).start();
    }

    /**
     * The APK of pkgname that an earlier download left, or null.
     */
    public File findUpdate(String pkgname) {
        File apk = new File(GlobalConfig.savePath, apkName(pkgname));
        // null when no file for this package is present under the final name.
        return apk.exists() ? apk : null;
    }

    private String apkName(String pkgname) {
        // download and findUpdate both build the name here, so they look at the same file:
        // pkgname, "_", then GlobalConfig.updateApkName.
        return pkgname + "_" + GlobalConfig.updateApkName;
    }
}
