package com.jd.jalvadex.ershou.im.appsrc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.im.appsrc.imdomain.IMUser;

/**
 * The chat partners known on this device: nick and picture (kept in remark) by chat id.
 */
public class UserRepository {

    private static SharedPreferences prefs() {
        return JalvadexApplication.getSelf().getSharedPreferences("im_users", Context.MODE_PRIVATE);
    }

    /** The stored user, or one with only the id when unknown. */
    public static IMUser getUser(String username) {
        IMUser user = new IMUser(username);
        user.setNick(prefs().getString(username + ".nick", null));
        user.setRemark(prefs().getString(username + ".remark", null));
        return user;
    }

    public static void saveUser(IMUser user) {
        prefs().edit().putString(user.getUsername() + ".nick", user.getNick())
                .putString(user.getUsername() + ".remark", user.getRemark()).apply();
    }

    /** Shows nick, or leaves the view as it is when there is none. */
    public static void setUserNick(String nick, TextView textView) {
        if (!TextUtils.isEmpty(nick)) {
            textView.setText(nick);
        }
    }
}
