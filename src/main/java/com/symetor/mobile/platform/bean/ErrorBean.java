/*
 * Carries a serializable error code and message, and exports them as a string map.
 */
package com.symetor.mobile.platform.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 异常错误实体类
 */
public class ErrorBean implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * 错误码
	 */
	public String mErrorCode;

	/**
	 * 错误信息
	 */
	public String mErrorMessage;

	public ErrorBean(String errorCode, String errorMsg) {
		mErrorCode = errorCode;
		mErrorMessage = errorMsg;
	}

	/**
	 * Returns a new map with the two fields under ErrorCode and ErrorMessage; a null field is
	 * stored as a null value.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("ErrorCode", mErrorCode);
		map.put("ErrorMessage", mErrorMessage);
		return map;
	}

}
