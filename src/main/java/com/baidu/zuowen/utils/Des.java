/*
 * Encrypts text to unwrapped Base64 and back with DES in ECB mode and PKCS5 padding, using UTF-8
 * for the plain text and one fixed key for both directions.
 */
package com.baidu.zuowen.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 离线范文正文的 DES 加解密（Base64 文本）。
 */
public class Des {

    private static final String KEY = "zuowen01";

    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // Throws on input that is not Base64 or whose padding fails to check after decryption.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * A fresh Cipher per call keeps the static methods free of shared state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return cipher;
    }
}
