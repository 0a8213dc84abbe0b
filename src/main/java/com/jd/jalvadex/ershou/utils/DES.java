/*
 * Sets up one DES encrypting cipher per instance from a key string and turns each result into
 * lowercase hex. The constructor must succeed before encrypt can be used, and every encrypt call
 * reuses that same cipher, which doFinal resets for the next call.
 */
package com.jd.jalvadex.ershou.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB/PKCS5Padding），结果为小写十六进制串，用作请求参数sig
 */
public class DES {

    public static String strDefaultKey = "jalvadex";

    private final Cipher encryptCipher;

    public DES(String strKey) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer than
        // 8.
        Key key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(strKey.getBytes("UTF-8")));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public String encrypt(String str) throws Exception {
        byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two hex digits; e.g. byte -1 becomes ff
            // instead of a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
