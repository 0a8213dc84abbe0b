/*
 * Static helpers for density conversion, numeric-string checks, the app's version name and the
 * status bar height.
 */
package com.jd.jalvadex.ershou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * 尺寸换算、数字判断与版本信息
 */
public class AndroidUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest; e.g. 12dp at density
        // 2.75 is 33.0 + 0.5, giving 33, and 1dp at 1.5 is 1.5 + 0.5, giving 2.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 是否为数字（可带负号和小数部分），空串和null不是数字
     */
    public static boolean isNum(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The pattern needs digits on both sides of a dot, so "1." and ".5" fail while "-3.25" and
        // " 42 " pass.
        return str.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 当前应用的版本名，取不到时返回空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares this checked exception even for the app's own package, so
            // the catch is needed to compile.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 状态栏高度：先取系统资源status_bar_height，取不到时用窗口可见区域的top
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is where the status bar ends.
        return frame.top;
    }
}
