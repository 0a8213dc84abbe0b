// Stand-in for the JD mobile-analytics SDK: the client calls. Events are kept in the bounded
// in-memory DBCore store (oldest dropped first); nothing is sent anywhere.
package com.weltetia.jdmanew;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.weltetia.jdmanew.db.DBCore;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.util.HashMap;

public class JDMaUtils {
    public enum LogType { LOGPV, LOGCLICK }

    /** Counts app sessions in the app's preferences. */
    public static void incSessionInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jdma_stand_in", Context.MODE_PRIVATE);
        prefs.edit().putInt("session", prefs.getInt("session", 0) + 1).apply();
    }

    public static void sendPagePv(Context context, MaInitCommonInfo init, MaReportCommonInfo report,
                                  HashMap<String, String> ext) {
        keep(context, "pv", init, report.toMap(), ext);
    }

    public static void sendClickData(Context context, MaInitCommonInfo init, MaReportCommonInfo report,
                                     HashMap<String, String> ext) {
        keep(context, "click", init, report.toMap(), ext);
    }

    public static void sendException(Context context, MaInitCommonInfo init, HashMap<String, String> ext) {
        keep(context, "exception", init, new HashMap<String, String>(), ext);
    }

    /** The url with the user's pin, uuid, site and app version added as query parameters. */
    public static String formatMUrl(Context context, String url, String pin, String uuid, String siteId,
                                    String appVersion) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("pin", pin).appendQueryParameter("uuid", uuid)
                .appendQueryParameter("siteId", siteId).appendQueryParameter("appVersion", appVersion)
                .build().toString();
    }

    private static void keep(Context context, String kind, MaInitCommonInfo init, HashMap<String, String> event,
                             HashMap<String, String> ext) {
        if (ext != null) {
            event.putAll(ext);
        }
        event.put("kind", kind);
        if (init != null) {
            event.put("uuid", init.uuid);
            event.put("siteId", init.siteId);
        }
        event.put("time", String.valueOf(System.currentTimeMillis()));
        DBCore.getInstance(context).insert(event);
    }
}
