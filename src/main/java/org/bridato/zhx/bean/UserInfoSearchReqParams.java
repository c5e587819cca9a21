/*
 * Serializable user information lookup request that holds only a channel ID and a customer ID,
 * each with a plain getter and setter.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 用户信息查询
 */
public class UserInfoSearchReqParams implements Serializable {

	public static final long serialVersionUID = 1L;
	public String channelID;
	public String custId;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}
}
