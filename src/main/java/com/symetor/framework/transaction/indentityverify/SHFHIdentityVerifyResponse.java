/*
 * Holds the SHFHIdentityVerify reply. The constructor registers SubBean so the base can fill the
 * nested payload. This class does not override getSubJsonBean, so toString appends whatever the
 * inherited method returns.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 身份核验交易Response
 */

public class SHFHIdentityVerifyResponse extends SecurityServerTxRouteResponse {


	/**
	 * Registers the nested payload type; it must be a subclass of BaseEnCodeJsonBean, as SubBean
	 * is.
	 */
	public SHFHIdentityVerifyResponse() {
		setSubJsonBeanClass(SubBean.class);
	}

	@Override
	public String toString() {
		return "SHFHIdentityVerifyResponse{}" +
				getSubJsonBean();
	}


	/**
	 * Unlike the other SubBeans, its fields have no initial value, so any field missing from the
	 * payload stays null and toString prints "null" for it.
	 */
	public static class SubBean extends BaseEnCodeJsonBean {
		public String Trans_Flow_ID;
		public String MERCHANTNO;
		public String MERCHANTNAME;
		public String Rslt_Ret_Inf;
		public String Smlr_Dgr_Cmnt;

		@Override
		public String toString() {
			return "SubBean{" +
					"Trans_Flow_ID='" + Trans_Flow_ID + '\'' +
					", MERCHANTNO='" + MERCHANTNO + '\'' +
					", MERCHANTNAME='" + MERCHANTNAME + '\'' +
					", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
					", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
					'}';
		}

		/**
		 * Plain accessors that read and write the public fields directly, with no checks.
		 */
		public String getTrans_Flow_ID() {
			return Trans_Flow_ID;
		}

		public void setTrans_Flow_ID(String trans_Flow_ID) {
			Trans_Flow_ID = trans_Flow_ID;
		}

		public String getMERCHANTNO() {
			return MERCHANTNO;
		}

		public void setMERCHANTNO(String MERCHANTNO) {
			this.MERCHANTNO = MERCHANTNO;
		}

		public String getMERCHANTNAME() {
			return MERCHANTNAME;
		}

		public void setMERCHANTNAME(String MERCHANTNAME) {
			this.MERCHANTNAME = MERCHANTNAME;
		}

		public String getRslt_Ret_Inf() {
			return Rslt_Ret_Inf;
		}

		public void setRslt_Ret_Inf(String rslt_Ret_Inf) {
			Rslt_Ret_Inf = rslt_Ret_Inf;
		}

		public String getSmlr_Dgr_Cmnt() {
			return Smlr_Dgr_Cmnt;
		}

		public void setSmlr_Dgr_Cmnt(String smlr_Dgr_Cmnt) {
			Smlr_Dgr_Cmnt = smlr_Dgr_Cmnt;
		}
	}
}
