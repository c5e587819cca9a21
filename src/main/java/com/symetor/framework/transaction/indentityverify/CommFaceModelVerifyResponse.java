/*
 * Holds the parsed reply to CommFaceModelVerify. The constructor registers SubBean as the type of
 * the nested payload. getSubJsonBean and toString then read that payload back and never give null.
 */
package com.symetor.framework.transaction.indentityverify;

import androidx.annotation.NonNull;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸模型验证交易Response
 */

public class CommFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

	public final static String TAG = CommFaceModelVerifyResponse.class.getSimpleName();

	public CommFaceModelVerifyResponse() {
		setSubJsonBeanClass(SubBean.class);
	}

	/**
	 * Returns the base's payload, or a new empty SubBean when the base has none; the new bean is
	 * not stored, so each such call builds a fresh one.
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
		return "CommFaceModelVerifyResponse{}" +
				getSubJsonBean();
	}

	/**
	 * Result fields of the reply; each starts as an empty string, so fields missing from the
	 * payload read as "" rather than null.
	 */
	public static class SubBean extends BaseEnCodeJsonBean {

		public String Cmp_Rslt_Ind="";

		public String Smlr_Dgr_Cmnt="";

		public String Enc_Rslt_Info="";

		public String SYS_EVT_TRACE_ID = "";


		@Override
		public String toString() {
			return "SubBean{" +
					"Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
					", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
					", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
					", SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
					'}';
		}
	}
}
