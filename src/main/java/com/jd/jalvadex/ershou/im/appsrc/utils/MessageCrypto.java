package com.jd.jalvadex.ershou.im.appsrc.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with a password (its first 8 bytes, zero-padded), for looking into chat message texts from
 * the tools screen; the cipher text is Base64.
 */
public class MessageCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(password));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF8);
    }

    private static SecretKeySpec key(String password) {
        return new SecretKeySpec(Arrays.copyOf(password.getBytes(UTF8), 8), "DES");
    }
}
