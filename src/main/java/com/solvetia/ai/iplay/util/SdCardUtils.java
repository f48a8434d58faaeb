/*
 * Looks at storage volumes by calling StorageManager's getVolumePaths and getVolumeState through
 * reflection. It either counts the mounted volumes or finds a mounted volume that has an "ailog"
 * directory. Any failure in the reflective calls is caught, printed, and the result so far is
 * returned.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SdCardUtils {

    // 查找TF卡
    public static boolean hasMultipleSdCards(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        int sdcardCount = 0;
        try {
            Method getVolumes = storageManager.getClass().getMethod("getVolumePaths");
            String paths[] = (String[]) getVolumes.invoke(storageManager);
            for (int i = 0; i < paths.length; i++) {
                AppLogger.getInstance().debug("CheckSdcard paths" + i + "=" + paths[i]);
                String state = (String) storageManager.getClass().getMethod("getVolumeState", String.class).invoke(storageManager, paths[i]);

                // A null state throws here, and the outer catch ends the loop with the count
                // reached so far.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    sdcardCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdcardCount > 1;
    }

    public static String findAiLogDir(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        String aiLogDir = "";
        try {
            Method getVolumes = storageManager.getClass().getMethod("getVolumePaths");
            String paths[] = (String[]) getVolumes.invoke(storageManager);
            for (int i = 0; i < paths.length; i++) {
                AppLogger.getInstance().debug("CheckSdcard paths" + i + "=" + paths[i]);
                String state = (String) storageManager.getClass().getMethod("getVolumeState", String.class).invoke(storageManager, paths[i]);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    String volumeLogDir = paths[i] + "/" + "ailog";
                    File file = new File(volumeLogDir);
                    // Later volumes overwrite earlier matches, so the last mounted volume with an
                    // ailog directory wins.
                    if (file.exists() && file.isDirectory()) {//返回有ailog文件夹的已挂载存储卡（兼容多卡识别）
                        aiLogDir = volumeLogDir;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // aiLogDir is never null here, so the result is either that path or "" when no volume
        // matched.
        return TextUtils.isEmpty(aiLogDir) ? "" : aiLogDir;
    }

}
