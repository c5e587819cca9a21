package com.symetor.card;

/**
 * What the identity check (transaction 1001) and the card apply leave for the later download steps:
 * the issuer code, the holder's phone, the device card number and the download process.
 */
public class response1001 {

	/**
	 * Public fields and setters both write here; values stay null until a step sets them.
	 */
	public String panInsCode;
	public String phoneNum;
	public String dpan;
	public String processId;

	public String getPanInsCode() {
		return panInsCode;
	}

	public void setPanInsCode(String panInsCode) {
		this.panInsCode = panInsCode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDpan() {
		return dpan;
	}

	public void setDpan(String dpan) {
		this.dpan = dpan;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
