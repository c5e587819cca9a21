/*
 * Holds the reply to MsgCodeVerify. Its SubBean carries only a trace ID, and getSubJsonBean gives
 * an empty SubBean when the base holds no payload, so toString always has something to print.
 */
package com.symetor.framework.transaction.indentityverify;

import androidx.annotation.NonNull;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 短信验证码验证交易Response
 */

public class MsgCodeVerifyResponse extends SecurityServerTxRouteResponse {

	public final static String TAG = MsgCodeVerifyResponse.class.getSimpleName();


	public MsgCodeVerifyResponse() {
		setSubJsonBeanClass(SubBean.class);
	}

	/**
	 * Falls back to a new SubBean that is not stored, so its SYS_EVT_TRACE_ID reads as "".
	 */
	@NonNull
	@Override
	public BaseEnCodeJsonBean getSubJsonBean() {
		BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
		if (subJsonBean == null) {
			subJsonBean = new SubBean();
		}
		return subJsonBean;
	}

	@Override
	public String toString() {
		return "MsgCodeVerifyResponse{}" +
				getSubJsonBean();
	}

	/**
	 * Registered in the constructor as the payload type; its single field defaults to an empty
	 * string.
	 */
	public static class SubBean extends BaseEnCodeJsonBean {
		public String SYS_EVT_TRACE_ID = "";

		@Override
		public String toString() {
			return "SubBean{" +
					"SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
					'}';
		}
	}
}
