package com.symetor.hce.PBOCHCE.bean;

/**
 * Reply to the application load (ICMP03): status, the encrypted key data and card data.
 */
public class Response1003 extends Response1004 {

	/**
	 * No setters; both values arrive as strings and are written to the public fields.
	 */
	public String hceKey;
	public String pCardInfo;

	public String getHceKey() {
		return hceKey;
	}

	public String getpCardInfo() {
		return pCardInfo;
	}
}
