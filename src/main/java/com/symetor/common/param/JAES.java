package com.symetor.common.param;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the common parameter values: the key is the MD5 of the key text, the cipher text Base64.
 */
public class JAES {

    public static String encrypt(String key, String plain) throws Exception {
        return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        // Input must be NO_WRAP Base64, and decrypt reverses encrypt only with the same key text.
        return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(String key, int mode) throws Exception {
        // MD5 gives 16 bytes, so the key is always AES-128 whatever the length of the key text.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
