package com.jd.jalvadex.core.util;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern SPECIAL = Pattern.compile("[<>#$%^&*|\\\\{}\\[\\]~`@]|[\\ud800-\\udfff\\x{10000}-\\x{10ffff}]");

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    /** Only digits and spaces; false for null, true for "". */
    public static boolean isNumericSpace(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)) && s.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /** True when the text holds no special characters (markup and symbol characters, emoji). */
    public static boolean validateLegalString(String s) {
        return s == null || !SPECIAL.matcher(s).find();
    }
}
