// Stand-in for the QQ Connect SDK: sharing to QQ friends and QZone. There is no QQ app, so it
// accepts the share as if the user sent it and answers onComplete with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShared(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShared(params, listener);
    }

    private void answerShared(Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject resp = new JSONObject();
        try {
            resp.put("ret", 0);
            resp.put("appid", appId);
            resp.put("targetUrl", params == null ? null : params.getString("targetUrl"));
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(resp);
            }
        });
    }
}
