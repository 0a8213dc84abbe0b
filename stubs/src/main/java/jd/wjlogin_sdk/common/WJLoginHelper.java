// Stand-in for the JD account sign-in SDK: the sign-in helper. There is no account service, so a
// password sign-in is accepted as the service would on a match: onSuccess, after which getPin()
// is the account and getA2() a session ticket made from the account, the password digest and
// the time. No captcha is ever asked for.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jd.wjlogin_sdk.common.listener.OnImageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pin;
    private String a2;

    public WJLoginHelper(Context context) {
    }

    public void JDLoginWithPassword(String account, String passwordMd5, PicDataInfo picDataInfo, boolean isEncrypted,
                                    final OnLoginCallback callback) {
        pin = account;
        a2 = MD5.encrypt32(account + ":" + passwordMd5 + ":" + System.currentTimeMillis()).toUpperCase();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void refreshImageCode(final PicDataInfo picDataInfo, final OnImageCodeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(picDataInfo);
            }
        });
    }

    public String getPin() {
        return pin;
    }

    public String getA2() {
        return a2;
    }
}
