/*
 * Uploads a file for transaction SJPX00 without requiring an EBS login first. send stores cardId
 * for the top activity before sending. The login-checking send adds an upload suffix to the URL.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3FileRequest;

import java.io.File;

public class EbsSJPX00Request  extends EbsP3FileRequest<EbsSJPX00Response>{

	@TransactionRequest.Parameter
	public String TXCODE = "SJPX00";

	/**
	 * 文件
	 */
	@TransactionRequest.Parameter
	public File File_Nm;
	/**
	 * 文件日期
	 */
	@TransactionRequest.Parameter
	public String File_Date;

	
	/**
	 * Not annotated as a parameter; it serves only as the value saved in send.
	 */
	public String cardId;
	
	public EbsSJPX00Request() {
		super(EbsSJPX00Response.class);

		// 交易前，是否需要登录EBS
		needLoginEbs = false;
	}
	@Override
	public EbsSJPX00Response send() throws TransactionException {
		
		// 保存当前的账户ID
		SpUtil.saveOnlineSignCardID(
				(ActivityManager.getInstance().getTopActivity()), cardId);
		// 发送交易请求
		return super.send();
	}
	
	@Override
	public void send_with_ebslogin_checking(
			ResultListener<EbsSJPX00Response> listener) {
		// The endsWith check appends the suffix once, so a URL of x becomes x_UploadFile and stays
		// that way on repeated calls.
		if(!getUrl().endsWith("_UploadFile")){
			setUrl(getUrl() + "_UploadFile");
		}
		super.send_with_ebslogin_checking(listener);
	}
}
