/*
 * Holds the YZSSCVerify reply. getSubJsonBean always gives a SubBean carrying a trace ID and a
 * content field, even when the base holds no payload.
 */
package com.symetor.framework.transaction.indentityverify;

import androidx.annotation.NonNull;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

public class YZSSCVerifyResponse extends SecurityServerTxRouteResponse {

	public final static String TAG = YZSSCVerifyResponse.class.getSimpleName();

	public YZSSCVerifyResponse() {
		setSubJsonBeanClass(SubBean.class);
	}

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
		return "YZSSCVerifyResponse{}" +
				getSubJsonBean();
	}

	/**
	 * Both fields default to "", so toString never prints null for either one.
	 */
	public static class SubBean extends BaseEnCodeJsonBean {

		public String SYS_EVT_TRACE_ID = "";

		public String VldCDClrtxt_Inf_Cntnt = "";

		@Override
		public String toString() {
			return "SubBean{" +
					"SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
					", VldCDClrtxt_Inf_Cntnt='" + VldCDClrtxt_Inf_Cntnt + '\'' +
					'}';
		}
	}

}
