/*
 * Validates phone numbers and account numbers with regexes against the trimmed text, and measures
 * text width with non-ASCII chars counted as 2.
 */
package com.jd.jalvadex.ershou.utils;

import android.text.TextUtils;

/**
 * 手机号、账号与字符长度校验
 */
public class ValidUtils {

    /**
     * 11位、1开头的手机号
     */
    public static boolean isMobileNumber(String mobile) {
        // Null or empty fails at once; all-space input trims to empty and then fails the pattern.
        return !TextUtils.isEmpty(mobile) && mobile.trim().matches("1\\d{10}");
    }

    /**
     * 5到11位数字的QQ号
     */
    public static boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && account.trim().matches("[1-9]\\d{4,10}");
    }

    /**
     * 字符长度：汉字等非ASCII字符算2个，其余算1个
     */
    public static int getStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each UTF-16 unit is counted, so a character outside the basic plane counts 4; e.g.
            // "ab中" gives 1 + 1 + 2 = 4.
            length += str.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
