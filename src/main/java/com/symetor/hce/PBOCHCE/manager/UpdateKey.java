/*
 * Requests fresh keys for a card from the TSM backend and stores what comes back. updateKey builds
 * an HCE001 request from the card's stored data and expects an UPDATE_KEY reply holding a key
 * list. updateKeyNew sends a request built from a ShouldUpdateDapnBean and expects an
 * UPDATE_KEY_NEW reply that may carry HCE keys and QR light keys. The handler saves the keys,
 * clears the card's verify log only on full success, and reports through the callback. The
 * callback, card number and context are static, so they are shared by every instance.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.List;

/**
 * 密钥更新
 * 
 */
public class UpdateKey {
	public static Context context;

	// 交易代码
	public static final String TX_CODE = "HCE001";

	public static final int UPDATE_KEY = 1008;
	public static final int EXCEPTION_MSG = 1005;
	public static final int UPDATE_KEY_NEW = 1009;

	/**
	 * Static, so each call replaces the callback for replies still pending on any instance.
	 */
	public static CallbackAggregation.UpdateKeyCallback ukcb;
	public static String cardNo;
	public TSMRequest tsmRequest = new TSMRequest();
	public XmlProcessor xmlProcessor = new XmlProcessor();
	/**
	 * Created with the instance, so it binds to the Looper of the thread that constructed
	 * UpdateKey.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case UPDATE_KEY:
					String updateResult = (String) msg.obj;
					MyLog.i("更新密钥返回报文");
					xmlProcessor = new XmlProcessor();
					List<HCEKey> keyList = xmlProcessor.processKeys(context,
							updateResult, cardNo);
					// A null or empty key list counts as failure and nothing is saved.
					if (keyList != null && keyList.size() > 0) {
						if (PBOCApp.saveUpdatedKey(context, keyList, cardNo)) {
							MyLog.i("非初次更新密钥-成功");
							// The verify log is cleared only after the keys were saved.
							PBOCApp.deleteVrifyLogByCardNo(cardNo);
							if (ukcb != null) {
								ukcb.onSuccess();
							}
						} else {
							MyLog.i("非初次更新密钥-失败");
							if (ukcb != null) {
								ukcb.onFailure(1, "密钥更新失败");
							}
						}
					} else {
						MyLog.i("非初次更新密钥-密钥数据存在问题");
						if (ukcb != null) {
							ukcb.onFailure(1, "密钥更新失败");
						}
					}
					break;
				case UPDATE_KEY_NEW:
					String updateResultNew = (String) msg.obj;
					MyLog.i("更新密钥返回报文");
					ShouldUpdateDapnBean.CCBKeys keysNew = xmlProcessor
							.processKeysNew(context, updateResultNew);
					if (keysNew != null) {
						// Both flags start true, so a reply without one key group still counts as
						// success if the other group saves.
						boolean isHceSuccess = true;
						boolean isQRSuccess = true;
						// A parsed reply that carries no keys gets its own message, telling the
						// user the backend could not handle the request yet.
						if (keysNew.isHasKey()) {
							if (keysNew.hceKeyList != null
									&& keysNew.hceKeyList.size() > 0) {
								isHceSuccess = PBOCApp.saveUpdatedKey(context,
										keysNew.hceKeyList, cardNo);
							}
							if (keysNew.qr_light_keys != null
									&& keysNew.qr_light_keys.size() > 0) {
								// Old QR keys of every card in the reply are deleted first, so the
								// insert replaces keys rather than adding to them.
								for (QR_LIGHTKeyModel m : keysNew.qr_light_keys) {
									QR_LIGHTKeyModel.deleteAllKeyByCardNo(
											context, m.CARD_NO);
								}
								isQRSuccess = QR_LIGHTKeyModel.insertKey(context,
										keysNew.qr_light_keys);
								// The ATC is updated only after the insert succeeded, so card
								// counters follow the stored keys.
								if (isQRSuccess) {
									for (QR_LIGHTKeyModel m : keysNew.qr_light_keys) {
										HCECardModel.updateATC(context,
												m.CARD_NO, m.ATC);
									}
								}
							}

							if (isHceSuccess && isQRSuccess) {
								PBOCApp.deleteVrifyLogByCardNo(cardNo);
								if (ukcb != null) {
									ukcb.onSuccess();
								}
								MyLog.i("密钥更新成功");
							} else {
								if (ukcb != null) {
									ukcb.onFailure(1, "密钥更新失败");
								}
							}
						} else {
							if (ukcb != null) {
								ukcb.onFailure(1, "后台系统暂未能处理您的请求，请稍后再试。");
							}
						}
					} else {
						if (ukcb != null) {
							ukcb.onFailure(1, "密钥更新失败");
						}
					}
					break;
				// obj carries ready-made failure text, which is forwarded unchanged.
				case EXCEPTION_MSG:
					if (ukcb != null) {
						String result = (String) msg.obj;
						ukcb.onFailure(1, result);
					}
					break;
				}
			} catch (Exception e) {
				if (ukcb != null) {
					// An exception whose message is -1003 is reported with code 2 and the
					// frequent-update text; any other exception is reported with code 1.
					if ("-1003".equals(e.getMessage())) {
						ukcb.onFailure(2, "频繁更新");
					} else {
						ukcb.onFailure(1, "密钥更新失败");
					}
				}
			}
		}

	};

	/**
	 * 密钥更新
	 * 
	 * @param cardNum
	 * @param callBack
	 * @throws Exception
	 */
	public void updateKey(String cardNum,
			CallbackAggregation.UpdateKeyCallback callBack) throws Exception {
		// The static fields are set before the request is sent, because the handler reads them
		// when the reply arrives.
		cardNo = cardNum;
		ukcb = callBack;
		context = YunpayHBApp.mContext;

		UpdateKeyHelper uh = new UpdateKeyHelper();
		// Set before getUpdateKeyData, which builds the field55 data used in the request.
		uh.field55Type = "1001";
		HCE001 hce001 = uh.getUpdateKeyData(cardNo, context);

		String txcode = TX_CODE;

		String cardNO = hce001.getCardNO();
		String cardSN = hce001.getCardSN();
		String field55 = hce001.getField55();
		String cccc = hce001.getCccc();
		// The device tag is sent as the job serial number.
		String jobSN = YunpayHBApp.mInstance.getDeviceTag();

		TSMRequest request = new TSMRequest();
		String updateKeyString = request.updateKey(txcode, cardNO, cardSN,
				field55, cccc, jobSN);
		MyLog.i("更新密钥上送报文");
		request.doRequestCCB(context, handler, updateKeyString, UPDATE_KEY);
	}

	/**
	 * 密钥更新
	 * 
	 * @param updateKeyBean
	 * @param callBack
	 * @throws Exception
	 */
	public void updateKeyNew(ShouldUpdateDapnBean updateKeyBean,
			CallbackAggregation.UpdateKeyCallback callBack) throws Exception {
		// A null bean throws before any shared field is touched.
		if (updateKeyBean == null) {
			throw new Exception("需要更新的账户不存在");
		}
		ukcb = callBack;
		// An empty HCE list leaves cardNo null.
		cardNo = updateKeyBean.hceList.isEmpty() ? null : updateKeyBean.hceList.get(0).dapn;
		context = YunpayHBApp.mContext;
		TSMRequest request = new TSMRequest();
		String updateKeyString = request.updateKeyNew(updateKeyBean, context);
		// When the request string cannot be built, the failure goes straight to this call's
		// callback and no request is sent.
		if (TextUtils.isEmpty(updateKeyString)) {
			callBack.onFailure(1, "密钥更新失败");
			return;
		}
		MyLog.i("更新密钥上送报文");
		// cardNo is the bean's HCE card (null when it has none), so the UPDATE_KEY_NEW reply saves
		// the HCE keys and clears the verify log of that card.
		request.doRequestCCBNew(context, handler, updateKeyString,
				UPDATE_KEY_NEW);
	}
}
