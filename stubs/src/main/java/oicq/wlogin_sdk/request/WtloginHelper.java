// Stand-in for the QQ wtlogin SDK: account/password sign-in. There is no account service, so a
// sign-in is accepted as the service would on a match: the listener gets ret 0 and the user-sig
// info holds tickets made from the account and the time; the uin is the account when it is a
// number. The last account and which accounts hold a stored sign-in (A1) are kept in the app's
// shared preferences. No captcha is ever asked for.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class WtloginHelper {
    /** Returned by the asynchronous calls: the answer comes later through the listener. */
    public static final int REQUEST_PENDING = -1001;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WtloginListener listener;
    private int imgType;

    public WtloginHelper(Context context) {
        prefs = context.getSharedPreferences("wtlogin_stand_in", Context.MODE_PRIVATE);
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetImgType(int imgType) {
        this.imgType = imgType;
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String account = prefs.getString("last_account", null);
        return account == null ? null : new WloginLastLoginInfo(account, uinOf(account));
    }

    public boolean IsUserHaveA1(String account, long appId) {
        return prefs.contains("a1_" + appId + "_" + account);
    }

    public Boolean IsNeedLoginWithPasswd(String account, long appId) {
        return !IsUserHaveA1(account, appId);
    }

    /**
     * The password, subAppId and sigMap are ignored, so any password signs in; the real SDK sends
     * them to the account service, which checks the password.
     */
    public int GetStWithPasswd(final String account, long appId, long subAppId, int sigMap, String password,
                               final WUserSigInfo info) {
        signIn(account, appId, info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnGetStWithPasswd(account, info, 0);
                }
            }
        });
        return REQUEST_PENDING;
    }

    public int GetStWithoutPasswd(final String account, long appId, long dstAppId, long subAppId, int sigMap,
                                  final WUserSigInfo info) {
        final int ret = IsUserHaveA1(account, appId) ? 0 : 1;
        if (ret == 0) {
            signIn(account, appId, info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnGetStWithoutPasswd(account, info, ret);
                }
            }
        });
        return REQUEST_PENDING;
    }

    /**
     * The captcha code is ignored and the answer is always 0, whereas the real SDK has the service
     * check the code.
     */
    public int CheckPictureAndGetSt(final String account, byte[] code, final WUserSigInfo info) {
        signIn(account, prefs.getLong("last_app_id", 0), info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnCheckPictureAndGetSt(account, info, 0);
                }
            }
        });
        return REQUEST_PENDING;
    }

    public int RefreshPictureData(final String account, final WUserSigInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnRefreshPictureData(account, info, new byte[0], 0);
                }
            }
        });
        return REQUEST_PENDING;
    }

    /**
     * Any account gives true here, with the account text as nickname and a uin made locally; the
     * real SDK reads the profile that a sign-in stored and gives false when it has none.
     */
    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        info._uin = uinOf(account);
        info._nick = account.getBytes(UTF8);
        info._img_url = new byte[0];
        info._age = new byte[] {0};
        info._gender = new byte[] {0};
        return true;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo info, int type) {
        return info == null ? null : info.tickets.get(type);
    }

    private void signIn(String account, long appId, WUserSigInfo info) {
        info.uin = uinOf(account);
        String seed = account + ":" + appId + ":" + System.currentTimeMillis();
        info.tickets.put(0x200, new Ticket(0x200, hex("lskey:" + seed).getBytes(UTF8)));
        info.tickets.put(0x1000, new Ticket(0x1000, hex("skey:" + seed).getBytes(UTF8)));
        prefs.edit().putString("last_account", account).putLong("last_app_id", appId)
                .putString("a1_" + appId + "_" + account, hex("a1:" + seed)).apply();
    }

    static long uinOf(String account) {
        if (account.matches("\\d{5,15}")) {
            return Long.parseLong(account);
        }
        return 10000L + (account.hashCode() & 0x7fffffffL);
    }

    private static String hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
