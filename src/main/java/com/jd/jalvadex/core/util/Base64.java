package com.jd.jalvadex.core.util;

/**
 * Standard Base64 on one line.
 */
public class Base64 {

    public String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
