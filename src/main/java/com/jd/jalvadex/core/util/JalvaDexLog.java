/*
 * One-letter logging calls that forward to Logger and so share its DEBUG switch.
 */
package com.jd.jalvadex.core.util;

/**
 * The short names of Logger.
 */
public class JalvaDexLog {

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void v(String tag, String msg) {
        // Logger has no verbose method, so v calls Log.v directly but still checks Logger.DEBUG.
        // String.valueOf prints a null msg as "null".
        if (Logger.DEBUG) android.util.Log.v(tag, String.valueOf(msg));
    }
}
