package com.unionpay.mobile.android.hce.service;

import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;

import com.google.gson.Gson;
import lib.hce.remote.card.pay.api.SessionCrypto;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;

/**
 * Runs the getPayInfo work off the binder thread. Both inputs are decoded with the session key set
 * by the last getCardInfo.
 */
public class PayInfoThread extends Thread {

	public final HCEServiceBinder binder;
	public final String temTagInfo;
	public final String temBankCard;

	public PayInfoThread(HCEServiceBinder hceServiceBinder, String str, String str1) {
		binder = hceServiceBinder;
		temTagInfo = str;
		temBankCard = str1;
	}

	public void run() {
		try {
			// 将加密的tagInfo解密，并json数据转成对象
			String tagInfoResult = SessionCrypto.decode(temTagInfo, HCEUnionpayService.getSessionKey(HCEServiceBinder.getService(binder)));
			HCEUnionpayService.logMessage("[getPayInfo] decode tagInfo:"+tagInfoResult);
			UnionTagInfo utfBean = new Gson().fromJson(tagInfoResult, UnionTagInfo.class);
			
			// 将加密的bankCard中的token属性解密
			String tokenValue = SessionCrypto.decode(temBankCard, HCEUnionpayService.getSessionKey(HCEServiceBinder.getService(binder)));
			HCEUnionpayService.logMessage("[getPayInfo] decode token done");

			// 将解密的带入算法，并加密结果
			String result = "";
			UpdateKeyHelper helper = new UpdateKeyHelper();
			// Separate catch so that a failure inside computePayInfo is reported as error 03,
			// distinct from 01.
			try {
				result = helper.computePayInfo(tokenValue,utfBean,HCEServiceBinder.getService(binder));
				HCEUnionpayService.logMessage("[getPayInfo]UpdateKeyHelper result done");
			} catch (Exception ex) {
				HCEUnionpayService.getPayCallback(HCEServiceBinder.getService(binder)).onError("{\"errCode\":\"03\"}");
				HCEUnionpayService.logMessage("[getPayInfo]return error code 03,exception:"+ex.getMessage());
				ex.printStackTrace();
				return;
			}
			result = SessionCrypto.encode(result,HCEUnionpayService.getSessionKey(HCEServiceBinder.getService(binder)));
			HCEUnionpayService.logMessage("[getPayInfo]UpdateKeyHelper encode result for return:"+result);
			HCEUnionpayService.getPayCallback(HCEServiceBinder.getService(binder)).onResult(result,null);
		}
		catch (Exception e) {
			HCEUnionpayService.logMessage("[getPayInfo]return error code 01,exception:"+e.getMessage());
			e.printStackTrace();
			// The error callback can itself throw, so it is wrapped to let the thread end without
			// an uncaught exception.
			try {
				HCEUnionpayService.getPayCallback(HCEServiceBinder.getService(binder)).onError("{\"errCode\":\"01\"}");
			} catch (Exception e2){
				e2.printStackTrace();
			}
		}
	}
}
