/*
 * Sends transaction SJPX01 with a customer's identity-document details, address and validity
 * dates, plus upload and model file names. The request skips the EBS login. send records the
 * document number for the top activity and then delegates to the parent's send. Apart from TXCODE,
 * Crdt_TpCd, Crdt_No and Cst_Nm, every parameter is marked notNull = false.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3Request;

public class EbsSJPX01Request  extends EbsP3Request<EbsSJPX01Response>{

	@TransactionRequest.Parameter
	public String TXCODE = "SJPX01";

	/**
	 * Sign_OrCd has no description and, like most fields here, is marked notNull = false.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Sign_OrCd;
	
	/**
	 * 客户编号
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Cst_ID;
	
	/**
	 * 证件类型
	 */
	@TransactionRequest.Parameter
	public String Crdt_TpCd;
	

	/**
	 * 证件号码
	 */
	@TransactionRequest.Parameter
	public String Crdt_No;
	/**
	 * 客户名称
	 */
	@TransactionRequest.Parameter
	public String Cst_Nm;
	/**
	 * 民族代码
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Ethnct_Cd;
	/**
	 * 性别代码
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Gnd_Cd;
	
	/**
	 * 出生日期
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Brth_Dt;
	/**
	 * 详细地址
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Dtl_Adr;
	
	/**
	 * 证件签发机关
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Inst_Chn_FullNm;
	
	/**
	 * 证件有效期起始日期
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String AvlDt_Dt;
	/**
	 * 证件有效期结束日期
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String AvlDt_EdDt;
	/**
	 * 上传文件名
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Upload_FlNm;
	
	/**
	 * 模型文件名
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String File_Nm;
		
	/**
	 * 通道客户号
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String CHNL_CUST_NO;
	
	/**
	 * 	usind标志2
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String StrUsInd_2;	
		
	/**
	 * needLoginEbs is set in the constructor, so it is already in effect before any send.
	 */
	public EbsSJPX01Request() {
		super(EbsSJPX01Response.class);

		// 交易前，是否需要登录EBS
		needLoginEbs = false;
	}
	
	/**
	 * Unlike SJPX00, which saves a separate cardId, this saves Crdt_No, the document number that
	 * is also sent as a parameter. The value is saved even if the send then fails.
	 */
	@Override
	public EbsSJPX01Response send() throws TransactionException {
		// 保存当前的证件号码
		SpUtil.saveOnlineSignCardID(
				(ActivityManager.getInstance().getTopActivity()), Crdt_No);
		// 发送交易请求
		return super.send();
	}
}
