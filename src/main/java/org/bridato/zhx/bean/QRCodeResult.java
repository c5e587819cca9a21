/*
 * Serializable result of QR code generation. errorCode is meant to match one of the CODE_ strings,
 * errorMsg carries text, and details holds a QRCodeResultDetails with the code data. The TYPE_
 * constants hold the same "0" and "1" values that QRCodeResultDetails documents for its type
 * field.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

public class QRCodeResult implements Serializable {
	/**
	 * 0000 二维码数据生成成功
	 * 0003 该运营主体下的用户存在欠费或逃票超过六个号码签约
	 * 0004 离线生码失败
	 * 0005 在线生码失败
	 * 9999 未知错误
	 */
	public static final String CODE_SUCCESS = "0000";
	/**
	 * All codes are Strings, so compare them with equals rather than ==.
	 */
	public static final String CODE_DEBT = "0003";
	//离线生码失败
	public static final String CODE_OUTLINE_FAILURE = "0004";
	//在线生码失败
	public static final String CODE_ONLINE_FAILURE = "0005";
	/**
	 * Catch-all code for outcomes that none of the other codes cover.
	 */
	public static final String CODE_UNKNOW = "9999";
    /**
     * 离线码
     */
    public static final String TYPE_OUTLINE = "0";
    /**
     * 在线码
     */
    public static final String TYPE_ONLINE = "1";
	/**
	 * Fixed version number used when Java serialization reads this object back.
	 */
	public static final long serialVersionUID = 1L;
	public String errorCode;
	public String errorMsg;
	public QRCodeResultDetails details;
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public QRCodeResultDetails getDetails() {
		return details;
	}
	public void setDetails(QRCodeResultDetails details) {
		this.details = details;
	}
}
