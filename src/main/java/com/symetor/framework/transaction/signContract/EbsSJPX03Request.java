/*
 * Sends transaction SJPX03 with a customer id, a channel customer number and a group of sign-up
 * entries, each pairing an account number with a platform flow number. As in the other SJPX
 * requests, no EBS login is needed, and send saves Crdt_No before sending.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3Request;

import java.util.ArrayList;
import java.util.List;

public class EbsSJPX03Request extends EbsP3Request<EbsSJPX03Response>{

	@TransactionRequest.Parameter
	public String TXCODE = "SJPX03";

	/**
	 * 客户号
	 */
	@TransactionRequest.Parameter
	public String Cst_ID;
	
	/**
	 * 通道客户号
	 */
	@TransactionRequest.Parameter
	public String CHNL_CUST_NO;
	
	/**
	 * 保留类型码
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Rsrv_TpCd;
	
	/**
	 * Not annotated, so it is not among the declared parameters; it only feeds the value saved in
	 * send.
	 */
	public String Crdt_No;

	public EbsSJPX03Request() {
		super(EbsSJPX03Response.class);

		// 交易前，是否需要登录EBS
		needLoginEbs = false;
	}

	@Override
	public EbsSJPX03Response send() throws TransactionException {
		// 保存当前的证件号码
		SpUtil.saveOnlineSignCardID(
				(ActivityManager.getInstance().getTopActivity()), Crdt_No);
		return super.send();
	}

	/**
	 * 签约组
	 */
	@TransactionRequest.Parameter
	public List<SignContractGroupItem> ACCT_GROUP = new ArrayList<SignContractGroupItem>();

	/**
	 * Both fields default to an empty string rather than null.
	 */
	public static class SignContractGroupItem {
		/**
		 * EBNK签约账号
		 */
		@TransactionRequest.Parameter
		@TransactionRequest.ParameterChecker(notNull = false)
		public String EBNK_SIGN_ACCNO = "";
		
		/**
		 * 平台流水号
		 */
		@TransactionRequest.Parameter
		public String PLAT_FLOW_NO = "";
	}

}
