// Stand-in for the Sina Weibo SDK: makes the share API. There is no Weibo app or service, so a
// share is accepted as sent on the user's yes; when no token is given, the sign-in it implies is
// granted first and the auth listener gets a token made from the app key.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    static final int SUPPORTED_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                if (request == null) {
                    return false;
                }
                if ((token == null || token.length() == 0) && listener != null) {
                    long now = System.currentTimeMillis();
                    Bundle values = new Bundle();
                    values.putString("uid", String.valueOf(Math.abs(appKey == null ? 0 : appKey.hashCode())));
                    values.putString("access_token", "2.00" + Long.toHexString(now) + (appKey == null ? "" : appKey));
                    values.putString("expires_in", String.valueOf(30L * 24 * 3600));
                    listener.onComplete(values);
                }
                return true;
            }
        };
    }
}
