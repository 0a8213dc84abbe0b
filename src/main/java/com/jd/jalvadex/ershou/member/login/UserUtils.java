/*
 * Keeps the logged-in user as one JSON string under a single key in a private SharedPreferences
 * file, with save, load and clear operations. Save and clear both write synchronously with commit
 * and then post EventBus events: a RegisterXGAction carrying true or false, plus refresh actions
 * for the two goods lists.
 */
package com.jd.jalvadex.ershou.member.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.homepage.action.NotifyGrabNewGoodsAction;
import com.jd.jalvadex.ershou.homepage.action.NotifyNearByGoodsAction;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息相关工具类
 */
public class UserUtils {
    //用户登录使用文件名
    private static final String USER_INFO_FILE_NAME = "user_info";
    //保存用户登录信息的key
    private static final String USER_INFO_KEY = "user_str";

    /**
     * 保存用户登录信息
     *
     * @param context  Context
     * @param userInfo 用户json串
     */
    public static void saveUserInfo(@NotNull Context context, @NotNull String userInfo) {
        // An empty string is ignored entirely, so nothing is written and no events are posted.
        if (!TextUtils.isEmpty(userInfo)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USER_INFO_KEY, userInfo);
            editor.commit();
            //用户成功登录
            //发送登录成功事件，提示服务器注册手机push token
            EventBus.getDefault().post(new JalvadexApplication.RegisterXGAction(true));
            //通知商品列表用户信息变动
            EventBus.getDefault().post(new NotifyGrabNewGoodsAction(null));
            EventBus.getDefault().post(new NotifyNearByGoodsAction(null));
        }
    }

    /**
     * 获取当前登录用户信息，如果有
     *
     * @param context Context
     * @return UserInfo 如果未登录返回空
     */
    @Nullable
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, which counts as logged out. Malformed JSON also
        // returns null, after the stack trace is printed.
        String userInfoStr = sharedPreferences.getString(USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            UserInfo userInfo = null;
            try {
                userInfo = BaseEntity.createEntityFromJson(new JSONObject(userInfoStr), UserInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userInfo;
        } else {
            //无用户登录信息
            return null;
        }
    }

    /**
     * 清除已经登录的用户信息，一般为退出登录接口使用
     *
     * @param context Context
     */
    public static void clearUserInfo(@NotNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, not only the user key.
        editor.clear();
        editor.commit();
        //用户成功登出
        //发送登出成功事件，提示服务器解绑手机push token
        EventBus.getDefault().post(new JalvadexApplication.RegisterXGAction(false));
        //通知商品列表用户信息变动
        EventBus.getDefault().post(new NotifyGrabNewGoodsAction(null));
        EventBus.getDefault().post(new NotifyNearByGoodsAction(null));
    }
}
