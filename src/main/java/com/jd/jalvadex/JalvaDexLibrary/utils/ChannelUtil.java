/*
 * Reads one application meta-data value from the installed package's manifest and returns it as
 * text.
 */
package com.jd.jalvadex.JalvaDexLibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /** The distribution channel: the manifest meta-data UMENG_CHANNEL, "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so it is checked before
            // the lookup. get() accepts any value type, and toString turns a number-valued entry
            // into text.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
