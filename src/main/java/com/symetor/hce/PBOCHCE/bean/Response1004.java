package com.symetor.hce.PBOCHCE.bean;

/**
 * A TSM reply: status code ("0000" success) and status text.
 */
public class Response1004 {

	/**
	 * Success is the string "0000". Compare it as a string, because the leading zeros matter.
	 */
	public String statusCode;
	public String statusInfo;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}
}
