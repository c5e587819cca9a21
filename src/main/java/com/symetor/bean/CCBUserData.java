/*
 * Holds the user and device fields of a binding record as public strings, with getters and
 * setters, JSON output through toString, and copying through clone.
 */
package com.symetor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class CCBUserData implements Serializable,Cloneable{

	/**手机厂商mac地址：传给后台*/
	public String MAC_ADDRESS;
	/**
	 *  芯片编码seid：海外用户没有
	 * */
	public String SEID;

	/**OS分配的设备号（海外也和传给后台）：传给后台 */
	public String PHONE_ID;

	/**App用户所拥有的交易卡：传给后台 */
	public String CARD_INFO;

	/**绑定状态 */
	public String BINDING_STATE;

	/**网银支付账号，客户登录昵称 */
	public String USERID;

	/**
	 * 交易时依据此字段调用网银IFSDK的命令特征
	 */
	public String DEVICENAME;
	/**设备密钥密文(元)
	 * */
	public String KEY_CIPER;
	/**时间戳(yyyyMMddHHmmss)
	 * */
	public String TIMESTAMP;

//	CCB	龙米手环	*蓝牙名称
//	UNIONPAY	龙米手环	*蓝牙名称
//	ALIPAY	龙米手环	 *蓝牙名称

	public String NICKNAME;

	public String getMAC_ADDRESS() {
		return MAC_ADDRESS;
	}
	public void setMAC_ADDRESS(String mAC_ADDRESS) {
		MAC_ADDRESS = mAC_ADDRESS;
	}
	public String getSEID() {
		return SEID;
	}
	public void setSEID(String sEID) {
		SEID = sEID;
	}
	public String getPHONE_ID() {
		return PHONE_ID;
	}
	public void setPHONE_ID(String pHONE_ID) {
		PHONE_ID = pHONE_ID;
	}
	public String getCARD_INFO() {
		return CARD_INFO;
	}
	public void setCARD_INFO(String cARD_INFO) {
		CARD_INFO = cARD_INFO;
	}
	public String getBINDING_STATE() {
		return BINDING_STATE;
	}
	public void setBINDING_STATE(String bINDING_STATE) {
		BINDING_STATE = bINDING_STATE;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getDEVICENAME() {
		return DEVICENAME;
	}
	public void setDEVICENAME(String dEVICENAME) {
		DEVICENAME = dEVICENAME;
	}
	public String getKEY_CIPER() {
		return KEY_CIPER;
	}
	public void setKEY_CIPER(String kEY_CIPER) {
		KEY_CIPER = kEY_CIPER;
	}
	public String getTIMESTAMP() {
		return TIMESTAMP;
	}
	public void setTIMESTAMP(String tIMESTAMP) {
		TIMESTAMP = tIMESTAMP;
	}
	public String getNICKNAME() {
		return "龙米手环";
	}
	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	/**
	 * Gson serializes every non-transient field under its field name, so renaming a field changes
	 * the JSON keys; with Gson's default settings null fields are left out.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	/**
	 * super.clone makes a shallow copy, which suffices here because every field is an immutable
	 * String. Since the class implements Cloneable the exception is not raised, and the catch
	 * would only return null.
	 */
	public Object clone() {
		CCBUserData info = null;
		try {
			info = (CCBUserData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}
}
