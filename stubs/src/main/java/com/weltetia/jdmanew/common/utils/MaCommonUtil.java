// Stand-in for the JD mobile-analytics SDK: record types (0 page views, 1 clicks), the report
// class used for each, and a debug log switch.
package com.weltetia.jdmanew.common.utils;

import android.util.Log;

import com.weltetia.jdmanew.servicereport.ReportDemon;

public class MaCommonUtil {
    public static final int RECORD_TYPE_PV = 0;
    public static final int RECORD_TYPE_CLICK = 1;
    public static final int RECORD_TYPE_MAX = 2;
    public static final String[] RECORD_CLASS_ANME = {ReportDemon.class.getName(), ReportDemon.class.getName()};

    private static boolean debugMode;

    public static void setIsDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void MaCommonUtilLog(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
