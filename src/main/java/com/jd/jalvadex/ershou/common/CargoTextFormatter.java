/*
 * Builds the description line for a goods card. Empty text is replaced with a prompt, and the
 * "[转卖]" prefix is added for sources 1 and 2. The String overload parses the source and delegates
 * to the int one.
 */
package com.jd.jalvadex.ershou.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * 聊天中商品卡片的描述文字：转卖商品（来源1拍拍卖场、2京东卖场）前加“[转卖]”，没有文字描述时给出提示
 */
public class CargoTextFormatter {

    public static CharSequence format(String desc, int commoditySource, Context context) {
        // The literal text "null" is treated as empty. Real text is trimmed.
        String text = TextUtils.isEmpty(desc) || "null".equals(desc) ? "戳一下小喇叭，听听它背后的故事吧~" : desc.trim();
        if (commoditySource == 1 || commoditySource == 2) {
            return "[转卖]" + text;
        }
        return text;
    }

    public static CharSequence format(String desc, String commoditySource, Context context) {
        int source = 0;
        // A null or non-numeric source counts as 0, which gives no prefix. For example, " 2 "
        // becomes 2 and gets the prefix, while "abc" gives none.
        if (commoditySource != null && commoditySource.trim().matches("\\d+")) {
            source = Integer.parseInt(commoditySource.trim());
        }
        return format(desc, source, context);
    }
}
