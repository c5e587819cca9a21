package com.symetor.hce.PBOCHCE.trade;

import javax.crypto.Cipher;

/**
 * The card's shared ciphers: single DES blocks of the MAC chain (the session finishes the last
 * block with 3DES), and 3DES for key derivation.
 */
public class ALG {

	public static Cipher MACcalculate;
	public static Cipher cipherDES;

	static {
		try {
			MACcalculate = Cipher.getInstance("DES/ECB/NoPadding");
			cipherDES = Cipher.getInstance("DESede/ECB/NoPadding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
