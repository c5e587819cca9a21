package com.symetor.hce.PBOCHCE.util;

import android.content.Context;

import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * 3DES of the TSM traffic through the security library: init takes the key and vector handles,
 * clear drops them.
 */
public class Triple3DesUtils {

	public eSafeLib esafe;
	public int keyStart;
	public int ivsStart;

	public void init(Context context) {
		esafe = new eSafeLib(context);
		keyStart = esafe.get3DesKey();
		ivsStart = esafe.get3Desivs();
	}

	/**
	 * charset is not used; the library encrypts with its own key.
	 */
	public String TripleDesEncrypt(String plainText, String charset) {
		return esafe.get3DesEncryptString(plainText);
	}

	public String TripleDesDecrypt(String cipherText, String charset) {
		// Uses the handles stored by init, so init must run first.
		return esafe.get3DesDecrypt(cipherText, keyStart, ivsStart);
	}

	/**
	 * After this, init must run again before the next call.
	 */
	public void clear() {
		esafe = null;
		keyStart = 0;
		ivsStart = 0;
	}
}
