package com.symetor.hce.PBOCHCE.trade;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation: 3DES of the derivation data under a double-length key.
 */
public class KeyDispersion {

	/** 3DES/ECB of whole blocks of data under the 16-byte key (K1 K2 K1). */
	public static byte[] TripleDESEncrypt(byte[] data, byte[] key) throws Exception {
		byte[] k = new byte[24];
		System.arraycopy(key, 0, k, 0, 16);
		System.arraycopy(key, 0, k, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return cipher.doFinal(data);
	}
}
