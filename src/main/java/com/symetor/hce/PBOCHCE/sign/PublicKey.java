package com.symetor.hce.PBOCHCE.sign;

/**
 * A subject public key: algorithm OID, optional key length parameter and the key bytes.
 */
public class PublicKey {

	public String keyAlgOid;
	public int keyLength;
	public byte[] key;

	public String getKeyAlgOid() {
		return keyAlgOid;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public byte[] getKey() {
		return key;
	}
}
