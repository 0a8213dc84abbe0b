// Stand-in for the JD account sign-in SDK: MD5 helper (a real 32-hex-digit MD5, lower case).
package jd.wjlogin_sdk.util;

import java.security.MessageDigest;

public class MD5 {
    public static String encrypt32(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
