/*
 * Packs title, text, image URL and link into a map under fixed keys and hands it, with the
 * activity and callback, to the JalvaDexShare singleton to show the share panel; the map overload
 * lets callers pass a map they built themselves.
 */
package com.jd.jalvadex.ershou.share;

import android.app.Activity;

import java.util.HashMap;

/**
 * 分享入口：把标题、文字、图片和链接交给JalvaDexShare弹出分享面板
 */
public class ShareUtils {

    public static void share(Activity activity, String title, String msg, String imgUrl, String url,
                             JalvaDexShareCallBack callBack) {
        HashMap<String, Object> shareMap = new HashMap<String, Object>();
        shareMap.put("title", title);
        shareMap.put("msg", msg);
        shareMap.put("img", imgUrl);
        shareMap.put("url", url);
        share(activity, shareMap, callBack);
    }

    public static void share(Activity activity, HashMap<String, Object> shareMap, JalvaDexShareCallBack callBack) {
        JalvaDexShare.getSelf().onekeyshowShare(shareMap, activity, callBack);
    }
}
