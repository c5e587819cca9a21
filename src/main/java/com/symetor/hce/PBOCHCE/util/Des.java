package com.symetor.hce.PBOCHCE.util;

import com.symetor.pboc.DesPOSPH;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The POS package cipher of the trade log queries: 3DES/ECB/PKCS5 under the POS package key, hex
 * in and out.
 */
public class Des {

	public static String encode(String hexPlain) throws Exception {
		return HandleData.bytesToHexString1(cipher(Cipher.ENCRYPT_MODE).doFinal(HandleData.HexString2Bytes(hexPlain)));
	}

	public static String decode(String hexCipher) throws Exception {
		return HandleData.bytesToHexString1(cipher(Cipher.DECRYPT_MODE).doFinal(HandleData.HexString2Bytes(hexCipher)));
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = HandleData.HexString2Bytes(DesPOSPH.POS_KEY + DesPOSPH.POS_KEY.substring(0, 16));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}
}
