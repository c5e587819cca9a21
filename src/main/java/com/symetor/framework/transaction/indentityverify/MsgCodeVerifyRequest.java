/*
 * Sends the MsgCodeVerify SMS-code check through the security-server routing base. Its annotated
 * fields are the parameters, none of them optional, and the constructor ties the request to
 * MsgCodeVerifyResponse.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 验证码校验交易请求类
 */

public class MsgCodeVerifyRequest extends SecurityServerTxRouteRequest<MsgCodeVerifyResponse> {

	@TransactionRequest.Parameter
	public String txCode="MsgCodeVerify";

	@TransactionRequest.Parameter
	public String SYSTEM_TIME="";

	@TransactionRequest.Parameter
	public String Crdt_No="";

	@TransactionRequest.Parameter
	public String Tokn_Ctfn_ID="";

	@TransactionRequest.Parameter
	public String Ext_Stm_Ctfn_Ecrp_Inf="";

	@TransactionRequest.Parameter
	public String SMS_Vld_CD="";

	/**
	 * The response class passed here must match the generic argument.
	 */
	public MsgCodeVerifyRequest() {
		super(MsgCodeVerifyResponse.class);
	}

	/**
	 * Delegates only, with no extra parameter handling.
	 */
	@Override
	public void overrideParams() {
		super.overrideParams();
	}
}
