/*
 * Plain row holder; the constructor fills the four public fields in the order code, value,
 * description, channel type.
 */
package com.symetor.mobile.platform.bean;

/**
 * One row of the platform parameters (SYS_PARAS).
 */
public class SYS_PARAS {

	public String paraCode;
	public String paraValue;
	public String paraDesc;
	public String channelType;

	public SYS_PARAS(String paraCode, String paraValue, String paraDesc, String channelType) {
		this.paraCode = paraCode;
		this.paraValue = paraValue;
		this.paraDesc = paraDesc;
		this.channelType = channelType;
	}
}
