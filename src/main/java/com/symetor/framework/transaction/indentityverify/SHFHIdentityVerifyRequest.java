/*
 * Sends the SHFHIdentityVerify identity check through the security-server routing base. Its
 * annotated fields carry identity details, two ID card photos and merchant details. Unlike the
 * other requests here, its overrideParams runs only the empty init and never the base step.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

public class SHFHIdentityVerifyRequest extends SecurityServerTxRouteRequest<SHFHIdentityVerifyResponse> {


	@TransactionRequest.Parameter
	public String SYSTEM_TIME = "";

	/**
	 * Read once for each instance as it is built, and marked notNull=false, so an empty serial
	 * number is allowed.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String HARDWARESN = SecurityServerRequest.getHARDWARESN();

	/**
	 * Uses the field name TXCODE, not txCode as the other requests do; whatever the base does with
	 * the name is outside this class.
	 */
	@TransactionRequest.Parameter
	public String TXCODE = "SHFHIdentityVerify";

	@TransactionRequest.Parameter
	public String BRANCHNO = "";

	/**
	 * Starts with the fixed value "001", which is sent unless the caller replaces it.
	 */
	@TransactionRequest.Parameter
	public String BIZTYPE = "001";

	@TransactionRequest.Parameter
	public String MERCHANTNO = "";

	@TransactionRequest.Parameter
	public String MERCHANTNAME = "";

	@TransactionRequest.Parameter
	public String Cst_Nm = "";

	@TransactionRequest.Parameter
	public String Crdt_TpCd = "";

	@TransactionRequest.Parameter
	public String Crdt_No = "";

	@TransactionRequest.Parameter
	public String Gnd_Cd = "";

	@TransactionRequest.Parameter
	public String Ethnct_Cd = "";

	@TransactionRequest.Parameter
	public String Brth_Dt = "";

	@TransactionRequest.Parameter
	public String AvlDt_Dt = "";

	@TransactionRequest.Parameter
	public String AvlDt_EdDt = "";

	@TransactionRequest.Parameter
	public String Inst_Chn_FullNm = "";

	@TransactionRequest.Parameter
	public String Dtl_Adr = "";

	@TransactionRequest.Parameter
	public String base64_Ecrp_Txn_Inf = "";

	@TransactionRequest.Parameter
	public String IDCard_Photo1 = "";

	@TransactionRequest.Parameter
	public String IDCard_Photo2 = "";

	public SHFHIdentityVerifyRequest() {
		super(SHFHIdentityVerifyResponse.class);
		init();
	}


	/**
	 * Has an empty body, so calling it from the constructor and from overrideParams has no effect.
	 */
	private void init() {

	}

	/**
	 * Does not call super.overrideParams(), so any parameter adjustment the base performs is
	 * skipped for this request.
	 */
	@Override
	public void overrideParams() {
		init();
	}
}
