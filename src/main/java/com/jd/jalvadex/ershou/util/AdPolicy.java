/*
 * Decides whether a pop-up ad may be shown from its image, url and type alone. A lazily created
 * singleton holds the application context of the first activity passed in.
 */
package com.jd.jalvadex.ershou.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jd.jalvadex.ershou.domain.AdvertiseDomain;

/**
 * 弹窗广告能否展示：要有图片，且点击后能打开（类型1网页、2生活圈、3商品，并给出url）
 */
public class AdPolicy {

    private static AdPolicy instance;

    private final Context context;

    private AdPolicy(Context context) {
        this.context = context;
    }

    public static synchronized AdPolicy getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdPolicy(activity.getApplicationContext());
        }
        return instance;
    }

    public boolean allow(AdvertiseDomain domain) {
        // An empty image or an empty url rejects the ad before its type is looked at.
        if (domain == null || TextUtils.isEmpty(domain.getImg()) || TextUtils.isEmpty(domain.getUrl())) {
            return false;
        }
        String type = domain.getType();
        // The type is compared as a string, so null or any value other than 1, 2 or 3 gives false;
        // e.g. type "3" with an image and url passes.
        return "1".equals(type) || "2".equals(type) || "3".equals(type);
    }
}
