// Stand-in for the QQ Connect SDK: reads the signed-in user's profile. It answers with a
// profile made from the token (nickname from the openid), as the service would.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final String openId = token == null ? null : token.getOpenId();
        final JSONObject resp = new JSONObject();
        try {
            resp.put("ret", 0);
            resp.put("msg", "");
            resp.put("nickname", openId == null ? "" : "QQ" + openId.substring(0, Math.min(6, openId.length())));
            resp.put("gender", "");
            resp.put("figureurl", "");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError(100030, "not signed in", null));
                } else {
                    listener.onComplete(resp);
                }
            }
        });
    }
}
