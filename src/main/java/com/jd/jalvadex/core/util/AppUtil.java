/*
 * Reads the installed app's version name, giving "" when the package lookup fails.
 */
package com.jd.jalvadex.core.util;

import android.content.Context;

public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
