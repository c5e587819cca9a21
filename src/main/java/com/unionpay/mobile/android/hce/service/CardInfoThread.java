/*
 * Runs one card-list request off the binder thread. It reads the stored HCE cards and keeps those
 * of kind "01" or "02". It then serializes them as JSON, encrypts the JSON with the session key
 * captured at construction, and passes the result to the captured callback. An empty card table is
 * reported as error "02", and any exception as error "01".
 */
package com.unionpay.mobile.android.hce.service;

import com.symetor.hce.PBOCHCE.db.HCECardModel;

import com.google.gson.Gson;
import lib.hce.remote.card.pay.api.RemoteHceCallback;
import lib.hce.remote.card.pay.api.SessionCrypto;
import lib.hce.remote.card.pay.api.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardInfoThread extends Thread {

	public final HCEServiceBinder binder;
	public final RemoteHceCallback callback;
	public final String sessionKey;

	public CardInfoThread(HCEServiceBinder hceServiceBinder) {
		this.binder = hceServiceBinder;
		// This call's callback and session key, kept before another getCardInfo replaces them.
		this.callback = HCEUnionpayService.getCardCallback(HCEServiceBinder.getService(hceServiceBinder));
		this.sessionKey = HCEUnionpayService.getSessionKey(HCEServiceBinder.getService(hceServiceBinder));
	}

	public void run() {
		try {
			Thread.sleep(20);
			List<HCECardModel> datas = HCECardModel.getAllCardList(HCEServiceBinder.getService(binder));
			// An empty table ends here with errCode "02" and an empty url, so onResult is never
			// called.
			if (datas.size() == 0) {
				Map<String, String> temMap = new HashMap<String, String>();
				temMap.put("errCode", "02");
				temMap.put("url", "");
				HCEUnionpayService.logMessage("getCardInfo,hce card size is 0,callback return error 02");
				callback.onError(new Gson().toJson(temMap));
				return;
			} else {
				List<Util.CardBean> cardList = new ArrayList<>(datas.size());
				for (HCECardModel model : datas) {
					Util.CardBean cb = new Util.CardBean();
					cb.cardNo = model.CARDNO_5A;// 卡片标识
					cb.cardKind = model.CARDKIND;// 卡片类型
					// Only kinds "01" and "02" reach the caller. For example, cards of kinds 01,
					// 03 and 02 produce a two-entry list. If no card matches, "[]" is still
					// encrypted and sent through onResult rather than as an error.
					if ("01".equals(model.CARDKIND) || "02".equals(model.CARDKIND)) {
						cardList.add(cb);
					}
				}
				String result = new Gson().toJson(cardList);
				HCEUnionpayService.logMessage("getCardInfo,card list size=" + cardList.size());
				callback.onResult(SessionCrypto.encode(result, sessionKey), null);        // 调用方返回卡片列表
			}
		} catch (Exception e) {
			// The nested try keeps a failing onError call from escaping run; its exception is only
			// printed.
			try {
				HCEUnionpayService.logMessage("getCardInfo,exception return error 01:" + e.getMessage());
				callback.onError("{\"errCode\":\"01\"}");        // 调用方返回错误信息
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

}
