// Stand-in for the Tencent XG push SDK: push registration. There is no push service; register
// and unregister succeed at once: the callback (if any) gets onSuccess, and the app's push
// receiver gets the result broadcast (XGPushBaseReceiver.ACTION_PUSH). The device token is made
// from the package name and the account.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.security.MessageDigest;

public class XGPushManager {
    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = token(context.getPackageName() + "/" + account);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_UNREGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0));
    }

    private static String token(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
