/*
 * Both public methods cover the internal cache dir and, only while external storage is mounted,
 * the external cache dir. The size is summed recursively over the files and formatted into a unit
 * string. Cleaning deletes everything inside the folders but keeps the folders themselves.
 */
package com.jd.jalvadex.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and cleaning of the app's cache folders (internal and external).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // When storage is not mounted the external cache is skipped. getExternalCacheDir can also
        // return null, which getFolderSize tolerates.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A plain file counts its length and a directory the sum of its children. A missing file, or a
     * directory whose listing returns null, counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each child is emptied before it is deleted, because File.delete fails on a non-empty
     * directory. The directory passed in is kept, and a failed delete is ignored.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /** E.g. "0.0Byte", "12.50KB", "3.20M", "1.05GB". */
    private static String getFormatSize(double size) {
        // Each unit is 1024 of the one below: 5,000 bytes gives 4.88KB, and 3,500,000 bytes gives
        // 3417.97 KB, then 3.34M.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1 KB the double is printed as is, with no rounding, e.g. 512.0Byte.
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
