/*
 * Holds the parsed reply to JXEBFaceModelVerify. The constructor registers SubBean so the base can
 * fill the nested payload. getSubJsonBean falls back to an empty SubBean when the base has none,
 * and toString relies on that.
 */
package com.symetor.framework.transaction.indentityverify;

import androidx.annotation.NonNull;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸模型验证交易Response
 */

public class JXEBFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

	public final static String TAG = JXEBFaceModelVerifyResponse.class.getSimpleName();

	public JXEBFaceModelVerifyResponse() {
		setSubJsonBeanClass(SubBean.class);
	}

	/**
	 * Gives the base's payload if there is one, otherwise a new unstored SubBean, so callers and
	 * toString never see null.
	 */
	@NonNull
	@Override
	public SecurityServerTxRouteResponse.BaseEnCodeJsonBean getSubJsonBean() {
		SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
		if (subJsonBean == null) {
			subJsonBean = new SubBean();
		}
		return subJsonBean;
	}

	@Override
	public String toString() {
		return "JXEBFaceModelVerifyResponse{}" +
				getSubJsonBean();
	}

	/**
	 * Carries the comparison fields only; unlike CommFaceModelVerifyResponse.SubBean it has no
	 * SYS_EVT_TRACE_ID.
	 */
	public static class SubBean extends BaseEnCodeJsonBean {

		public String Cmp_Rslt_Ind="";

		public String Smlr_Dgr_Cmnt="";

		public String Enc_Rslt_Info="";


		@Override
		public String toString() {
			return "SubBean{" +
					"Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
					", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
					", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
					'}';
		}
	}
}
