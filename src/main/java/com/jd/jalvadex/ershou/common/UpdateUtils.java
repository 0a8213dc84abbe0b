/*
 * Handles one downloaded update package at a fixed path. checkAPKExist confirms that the saved
 * file is this app at the wanted version, installAPK hands the file to the system installer,
 * record saves the version and time, and deleteApkFiles removes the file.
 */
package com.jd.jalvadex.ershou.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

/**
 * 新版本安装包的保存、校验与安装
 */
public class UpdateUtils {

    private static final String APK_NAME = "update.apk";
    private static final String UPDATE_FILE_NAME = "update";
    private static final String KEY_INSTALL_VERSION = "install_version";
    private static final String KEY_INSTALL_TIME = "install_time";

    /**
     * 安装包保存位置：外部存储的应用目录，不可用时用内部files目录
     */
    public static File getInstallFile(Context context) {
        // getExternalFilesDir returns null when external storage is not available.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, APK_NAME);
    }

    /**
     * 已下载的安装包是否就是versionCode这一版
     */
    public static boolean checkAPKExist(Context context, int versionCode) {
        File file = getInstallFile(context);
        if (!file.exists()) {
            return false;
        }
        // getPackageArchiveInfo returns null for a file that cannot be parsed as a package.
        // Requiring this app's package name and the exact versionCode rejects a partial file, an
        // older download or another app's package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return info != null && context.getPackageName().equals(info.packageName) && info.versionCode == versionCode;
    }

    public static void installAPK(Activity activity) {
        File file = getInstallFile(activity);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flag is needed so the installer can be started with this flag from any caller
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // If no app can handle the install intent, the exception is printed and nothing else
        // happens.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录交给安装器的安装包版本和时间
     */
    public static void record(Context context) {
        File file = getInstallFile(context);
        // The saved version is 0 when the file is missing or cannot be read as a package.
        PackageInfo info = file.exists() ? context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0) : null;
        context.getSharedPreferences(UPDATE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_INSTALL_VERSION, info == null ? 0 : info.versionCode)
                .putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * A missing file is a no-op.
     */
    public static void deleteApkFiles(Context context) {
        File file = getInstallFile(context);
        if (file.exists()) {
            file.delete();
        }
    }
}
