package com.symetor.hce.PBOCHCE.bean;

/**
 * Reply to the identity check (ICMP01): status and the card's institution code.
 */
public class Response1001 extends Response1004 {

	/**
	 * The only field added; status code and text come from Response1004.
	 */
	public String panInsCode;

	public String getPanInsCode() {
		return panInsCode;
	}

	public void setPanInsCode(String panInsCode) {
		this.panInsCode = panInsCode;
	}
}
