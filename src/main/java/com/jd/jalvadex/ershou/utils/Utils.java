/*
 * Holds one label helper that trims and keeps the first two chars; e.g. " 手机数码 " gives 手机.
 */
package com.jd.jalvadex.ershou.utils;

/**
 * 文字显示相关小工具
 */
public class Utils {

    /**
     * 分类标签最多显示两个字，超出部分截掉；null返回空串
     */
    public static String getTwoMaxEms(String str) {
        if (str == null) {
            return "";
        }
        str = str.trim();
        return str.length() > 2 ? str.substring(0, 2) : str;
    }
}
