/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under one fixed key,
 * carrying ciphertext as Base64 without line breaks and plaintext as UTF-8.
 */
package com.symetor.mobile.platform.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the values kept in the platform database: DES/ECB/PKCS5 under the platform's key,
 * Base64 text.
 */
public class DESSecretTool {

	private static final byte[] KEY = "PlfmKey1".getBytes();

	public static String encrypt(String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String cipherText) throws Exception {
		// Null or empty input is returned unchanged, while encrypt has no such check.
		if (cipherText == null || cipherText.isEmpty()) {
			return cipherText;
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * A new Cipher is built on every call, so calls share no cipher state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}
}
