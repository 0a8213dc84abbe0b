/*
 * Every method checks the static DEBUG flag before writing, so setting it false silences all
 * output through this class and JalvaDexLog.
 */
package com.jd.jalvadex.core.util;

import android.util.Log;

/**
 * android.util.Log behind one switch.
 */
public class Logger {

    /**
     * Public and mutable; it starts true, so output is on until some code sets it false.
     */
    public static boolean DEBUG = true;

    public static void log(String tag, String msg) {
        // log and debug both write at debug level; String.valueOf prints a null message as "null".
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * The short names delegate to the long ones, so each level's DEBUG check lives in one place.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }
}
