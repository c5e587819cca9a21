package com.symetor.hce.PBOCHCE.bean;

/**
 * Reply to the application request (ICMP02): status, the token (dpan) and the process id.
 */
public class Response1002 extends Response1004 {

	/**
	 * There are no setters, so these fields are filled through the public fields directly.
	 */
	public String dpan;
	public String processId;

	public String getDpan() {
		return dpan;
	}

	public String getProcessId() {
		return processId;
	}
}
