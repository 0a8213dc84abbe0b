/*
 * Lazily builds a single WJLoginHelper from the application context on the first getHelper call
 * and returns that same instance afterwards; synchronization keeps two concurrent first calls from
 * creating two helpers.
 */
package com.jd.jalvadex.ershou.member.login.sdk;

import android.content.Context;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * One JD sign-in helper for the app.
 */
public class WJLoginHelperProvider {

    private static WJLoginHelper helper;

    public static synchronized WJLoginHelper getHelper(Context context) {
        if (helper == null) {
            helper = new WJLoginHelper(context.getApplicationContext());
        }
        return helper;
    }
}
