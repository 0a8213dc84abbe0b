package com.jd.jalvadex.core.util;

public class StringUtil {

    /** Null or of length 0; whitespace counts as content. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isPhoneNumber(String s) {
        return MobileUtil.isMobile(s);
    }

    /** Letters and digits only (a tracking number). */
    public static boolean isValidCode(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /** The text with all whitespace removed; "" for null. */
    public static String clean(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }
}
