// Stand-in for the QQ Connect SDK: QQ sign-in. There is no QQ app, so login() acts as the user's
// yes: it answers onComplete with the JSON the service sends (ret, openid, access_token,
// expires_in, ...), with an openid made from the app id (the same user each time) and a fresh
// access token made from the app id and the time.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
    private static final long EXPIRES_IN = 7776000L;

    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = hex("openid:" + token.getAppId()).toUpperCase();
        String accessToken = hex("token:" + token.getAppId() + ":" + System.currentTimeMillis()).toUpperCase();
        token.setOpenId(openId);
        token.setAccessToken(accessToken);
        final JSONObject resp = new JSONObject();
        try {
            resp.put("ret", 0);
            resp.put("msg", "");
            resp.put("openid", openId);
            resp.put("access_token", accessToken);
            resp.put("pay_token", hex("pay:" + accessToken).toUpperCase());
            resp.put("pf", "openmobile_android");
            resp.put("pfkey", hex("pf:" + openId));
            resp.put("expires_in", EXPIRES_IN);
        } catch (JSONException ignored) {
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(resp);
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
    }

    public void setOpenId(Context context, String openId) {
        token.setOpenId(openId);
    }

    /** The stand-in answers at once in login(), so no activity result is waited for. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    static String hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
