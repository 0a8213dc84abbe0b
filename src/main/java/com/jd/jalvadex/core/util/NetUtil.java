package com.jd.jalvadex.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Matcher;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Every request URL goes out through here: when the system property server.url is set
     * (e.g. http://127.0.0.1:8080), it replaces the URL's scheme, host and port; unset, the URL
     * is returned as written.
     */
    public static String toServerUrl(String url) {
        String server = System.getProperty("server.url");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }
}
