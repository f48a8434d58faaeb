/*
 * Starts the system package installer on an APK file from the application context; a null file
 * does nothing.
 */
package com.solvetia.ai.iplay.util;

import android.content.Intent;
import android.net.Uri;

import com.solvetia.ai.iplay.MyApplication;

import java.io.File;

/**
 * Offers a downloaded APK to the system installer.
 */
public class UpdatePrompter {

    public static void show(File apk) {
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }
}
