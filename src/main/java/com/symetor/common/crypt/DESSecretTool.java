/*
 * Encrypts text with DES in ECB mode with PKCS5 padding under a fixed key and returns single-line
 * Base64. Equal inputs always give equal output, so the result can serve as a stable preference
 * key.
 */
package com.symetor.common.crypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for values that name local preference entries (card numbers).
 */
public class DESSecretTool {

    private static final String KEY = "MbsSpKey";

    public static String encrypt(String text) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
