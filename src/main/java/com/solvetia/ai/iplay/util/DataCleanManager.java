/*
 * Deletes the app's storage areas and measures the cache size. The areas are the internal cache,
 * the external cache, the databases and shared_prefs directories, the files directory, and any
 * extra paths. Every delete goes through deleteRecursive, which stops at the first file it fails
 * to delete. The public methods drop its boolean, so callers learn nothing about partial failure.
 * getCacheSize sums getFolderSize over the internal cache and, when storage is mounted, the
 * external cache, then turns the byte count into text with formatFileSize.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
    /**
     * Only the single-area clean methods log. cleanPath and cleanCacheDirs delete without a log
     * line.
     */
    private static AppLogger logger = AppLogger.getInstance();


    /**
     * byte 和 kb mb gb tb 的换算，按1024进制
     */
    public static String formatFileSize(double fileSize) {
        // The value is divided by 1024 at each step, and the first unit that comes out under 1
        // stops the loop and uses the previous unit. For example, 1536 bytes gives kiloByte 1.5,
        // and megaByte is about 0.0015, so the result is "1.50K". Anything under 1024 bytes
        // returns "0K". The suffixes are K, M, GB and TB.
        double i = 1024;
        double kiloByte = fileSize / i;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / i;
        if (megaByte < 1) {
            // Going through Double.toString makes the BigDecimal start from the decimal text the
            // double prints as. Rounding HALF_UP to two places then works on that value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / i;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraByte = gigaByte / i;
        if (teraByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // There is no larger unit, so very large sizes stay in TB. For example, 2048 TB is shown
        // as "2048.00TB".
        BigDecimal result4 = new BigDecimal(teraByte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        logger.info("DataCleanManager cleanInternalCache" );
        // deleteRecursive removes the cache directory itself along with its contents, not only
        // what is inside it.
        deleteRecursive(context.getCacheDir());
    }

    /**
     * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     */
    public static void cleanDatabases(Context context) {
        logger.info("DataCleanManager cleanDatabases" );
        // The path is built from a fixed "/data/data/" prefix plus the package name, not from a
        // Context directory call.
        deleteRecursive(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 按名字清除本应用数据库
     */
    public static void deleteDatabase(Context context,String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 删除所有
     */
    public static void cleanAll(Context context, String... filePath) {
        // Each area is cleaned in this fixed order. A failure in one area does not stop the next,
        // because the results are ignored.
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreferences(context);
        cleanFiles(context);
        // A call with no extra arguments passes an empty array, so this check only catches an
        // explicit null array.
        if(filePath == null){
            return;
        }
        for(String item :  filePath){
            cleanPath(item);
        }
    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void cleanSharedPreferences(Context context) {
        logger.info("DataCleanManager cleanSharedPreference" );
        deleteRecursive(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    public static void cleanPath(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     */
    public static void cleanFiles(Context context) {
        logger.info("DataCleanManager cleanFiles" );
        deleteRecursive(context.getFilesDir());
    }

    /**
     * 递归删除文件或目录（连同目录本身），遇到删除失败即停止
     */
    private static boolean deleteRecursive(File directory) {
        // The walk is depth-first: children are deleted first, because File.delete fails on a
        // non-empty directory. It returns false on the first failed child and leaves the rest in
        // place. If list() returns null, the directory itself is still tried, and that fails if it
        // has entries.
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursive(new File(directory, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // A null path counts as success. A path that does not exist reaches delete() and returns
        // false.
        if (directory == null){
            return true;
        }
        return directory.delete();
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void cleanExternalCache(Context context) {
        logger.info("DataCleanManager cleanExternalCache" );
        // The external cache is only touched while storage is mounted. If getExternalCacheDir
        // returns null, deleteRecursive treats that as success.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * 获取目录文件大小
     */
    public static long getFolderSize(File dir) {
        // Adds up file lengths recursively, and directories themselves add nothing. A null dir, or
        // listFiles returning null, throws inside the try. The exception is caught and the total
        // so far is returned. A nested call catches its own exception, so the parent's loop goes
        // on.
        long size = 0;
        try {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 只清理内部缓存与外部缓存
     */
    public static void cleanCacheDirs(Context context) {

        // Does the same work as cleanInternalCache followed by cleanExternalCache, but without
        // their log lines.
        deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }


    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) {
        // A null external cache dir adds 0 through getFolderSize's catch. For example, 3 MiB in
        // total is shown as "3.00M".
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(size);
    }

}
