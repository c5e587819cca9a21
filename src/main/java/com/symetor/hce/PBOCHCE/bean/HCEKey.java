package com.symetor.hce.PBOCHCE.bean;

/**
 * One limited-use key of a card: the ATC it serves, the key (hex), when it was made and when it
 * expires.
 */
public class HCEKey {

	public String atc;
	public String cardNo;
	/**
	 * Expiry is a long but genTime is a string, so the two cannot be compared without parsing.
	 */
	public long expireTime;
	public String genTime;
	public String key;

	public String getAtc() {
		return atc;
	}

	public void setAtc(String atc) {
		this.atc = atc;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getGenTime() {
		return genTime;
	}

	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
