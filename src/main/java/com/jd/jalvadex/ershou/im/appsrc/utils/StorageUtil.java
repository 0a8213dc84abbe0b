package com.jd.jalvadex.ershou.im.appsrc.utils;

import android.os.Environment;

/**
 * Storage checks of the chat screens.
 */
public class StorageUtil {

    /** True when external storage is there to write voice and photo files to. */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
