/*
 * Serves one getPayInfo request on its own thread. It decodes the tag info and bank-card token
 * with the session key captured at construction and parses the tag info JSON into a UnionTagInfo.
 * UpdateKeyHelper then computes the payment data, which is returned encrypted under the same key.
 * A failure inside that computation is reported as error "03". Any other failure, such as decoding
 * or JSON parsing, is reported as "01".
 */
package com.unionpay.mobile.android.hce.service;

import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;

import com.google.gson.Gson;
import lib.hce.remote.card.pay.api.RemoteHceCallback;
import lib.hce.remote.card.pay.api.SessionCrypto;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;

public class PayInfoThread extends Thread {

	public final HCEServiceBinder binder;
	public final String temTagInfo;
	public final String temBankCard;
	public final RemoteHceCallback payCallback;
	public final String sessionKey;

	public PayInfoThread(HCEServiceBinder hceServiceBinder, String str, String str1) {
		binder = hceServiceBinder;
		temTagInfo = str;
		temBankCard = str1;
		// This call's callback and session key, kept before another call replaces them.
		payCallback = HCEUnionpayService.getPayCallback(HCEServiceBinder.getService(hceServiceBinder));
		sessionKey = HCEUnionpayService.getSessionKey(HCEServiceBinder.getService(hceServiceBinder));
	}

	public void run() {
		try {
			// 将加密的tagInfo解密，并json数据转成对象
			String tagInfoResult = SessionCrypto.decode(temTagInfo, sessionKey);
			HCEUnionpayService.logMessage("[getPayInfo] decode tagInfo:"+tagInfoResult);
			// Decoded text that is not valid JSON for UnionTagInfo makes Gson throw, which lands
			// in the outer catch as error "01".
			UnionTagInfo utfBean = new Gson().fromJson(tagInfoResult, UnionTagInfo.class);
			
			// 将加密的bankCard中的token属性解密
			String tokenValue = SessionCrypto.decode(temBankCard, sessionKey);
			HCEUnionpayService.logMessage("[getPayInfo] decode token done");

			// 将解密的带入算法，并加密结果
			String result = "";
			UpdateKeyHelper helper = new UpdateKeyHelper();
			// The inner try separates computation failures (code "03") from the rest. Its return
			// keeps onResult from running after an error.
			try {
				result = helper.computePayInfo(tokenValue,utfBean,HCEServiceBinder.getService(binder));
				HCEUnionpayService.logMessage("[getPayInfo]UpdateKeyHelper result done");
			} catch (Exception ex) {
				// If this onError call itself throws, the exception leaves the inner catch, so the
				// outer catch then also sends "01".
				payCallback.onError("{\"errCode\":\"03\"}");
				HCEUnionpayService.logMessage("[getPayInfo]return error code 03,exception:"+ex.getMessage());
				ex.printStackTrace();
				return;
			}
			// The result goes back under the same session key that decoded the request.
			result = SessionCrypto.encode(result,sessionKey);
			HCEUnionpayService.logMessage("[getPayInfo]UpdateKeyHelper encode result for return:"+result);
			payCallback.onResult(result,null);
		}
		catch (Exception e) {
			HCEUnionpayService.logMessage("[getPayInfo]return error code 01,exception:"+e.getMessage());
			e.printStackTrace();
			// Guarded so that a failing onError is only printed and does not escape run.
			try {
				payCallback.onError("{\"errCode\":\"01\"}");
			} catch (Exception e2){
				e2.printStackTrace();
			}
		}
	}
}
