/*
 * Sends the YZSSCVerify check, using a debit card number and token details, through the
 * security-server routing base. The annotated fields are the parameters, and only Cst_Nm and
 * CrdTp_Cd are optional. The constructor ties the request to YZSSCVerifyResponse.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

public class YZSSCVerifyRequest extends SecurityServerTxRouteRequest<YZSSCVerifyResponse> {

	@TransactionRequest.Parameter
	public String txCode="YZSSCVerify";

	@TransactionRequest.Parameter
	public String SYSTEM_TIME="";

	@TransactionRequest.Parameter
	public String DbCrd_CardNo="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Cst_Nm="";

	/**
	 * Starts with the fixed value "1010" instead of being empty; it is sent as-is unless the
	 * caller replaces it.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String CrdTp_Cd="1010";

	@TransactionRequest.Parameter
	public String Crdt_No="";

	@TransactionRequest.Parameter
	public String Tokn_Ctfn_ID="";

	@TransactionRequest.Parameter
	public String Tokn_Mnplt_Cd="";

	@TransactionRequest.Parameter
	public String Ext_Stm_Ctfn_Ecrp_Inf="";

	/**
	 * Holds the length as a String, like every other field here, so callers must format the number
	 * themselves.
	 */
	@TransactionRequest.Parameter
	public String SMS_Vld_CD_Len="";

	/**
	 * The response class passed here must match the generic argument.
	 */
	public YZSSCVerifyRequest() {
		super(YZSSCVerifyResponse.class);
	}

	@Override
	public void overrideParams() {
		super.overrideParams();
	}
}
