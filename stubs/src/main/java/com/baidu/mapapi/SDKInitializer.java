// Stand-in for the Baidu map SDK: initialisation and its two error-broadcast actions.
// The stand-in needs no key and no network, so it never sends those broadcasts.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR =
            "com.baidu.mapapi.stand_in.permission_check_error";
    public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR =
            "com.baidu.mapapi.stand_in.network_error";

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
