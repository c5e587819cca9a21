package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

/**
 * Debit card application: the credit card flow with card type 1 (debit), no CVV and no valid
 * date, and the card's branch as its institution.
 */
public class DebitModel extends CreditModel {

	public void getDebitSMSVerifyCode(String cardNo, String phoneNo, String applyCardType,
			CallbackAggregation.SMSVerifyCallBack callBack) {
		this.cardNo = cardNo;
		this.phoneNo = phoneNo;
		this.applyCardType = applyCardType;
		verifyCallBack = callBack;
		request = new TSMRequest();
		context = YunpayHBApp.mContext;
		xmlProcessor = new XmlProcessor();
		try {
			prepareRequest();
			String verifyXml = request.verifyID(context);
			MyLog.i("验证身份信息上送报文\n" + verifyXml);
			request.doRequestCCB(context, "ICMP01", mHandler, verifyXml, 1001);
		} catch (Exception e) {
			verifyCallBack.onFailure(1001, e.getMessage());
		}
	}

	/** Sends the SMS verification code again. */
	public void getDebitVerifyCode(String phone) {
		if (request == null) {
			return;
		}
		String verifyStr = request.verifyDynamic(context, "", phone);
		request.doRequestCCB(context, "ICMP06", mHandler, verifyStr, 1007);
	}

	public void applyDebitCard(String verifyCode, CallbackAggregation.ApplyCardCallBack callBack) {
		applyCreditCard(verifyCode, callBack);
	}

	public void applyDebitCardTrust(String fpan, String phone, String applyType, String branchId, String trustCode,
			CallbackAggregation.ApplyCardCallBack callBack) {
		cardNo = fpan;
		phoneNo = phone;
		applyCardType = applyType;
		request = new TSMRequest();
		context = YunpayHBApp.mContext;
		xmlProcessor = new XmlProcessor();
		applyCardCallBack = callBack;
		desUtil = new Triple3DesUtils();
		response1001 = new Response1001();
		response1001.setPanInsCode(branchId);
		request.setTrustCode(trustCode);
		this.trustCode = trustCode;
		showOrDismissDownloadDialog(true);
		updateDownloadProgress(true, 2002);
		prepareRequest();
		String appApplyXml = request.appApply("1000-1000-1000-1000", branchId, "",
				"00000000000000000000000000000000000000", "101", "", context);
		MyLog.i("应用申请上送报文\n" + appApplyXml);
		request.doRequestCCB(context, "ICMP02", mHandler, appApplyXml, 1002);
	}

	/** Debit card request fields; applyType 101/102/103 for HCE/QR/LIGHT. */
	private void prepareRequest() {
		request.setCardType("1");
		request.setId_type("01");
		request.setfPan(cardNo);
		request.setPhoneNo(phoneNo);
		if ("QR".equals(applyCardType)) {
			request.applyType = "102";
		} else if ("LIGHT".equals(applyCardType)) {
			request.applyType = "103";
		} else {
			request.applyType = "101";
		}
	}
}
