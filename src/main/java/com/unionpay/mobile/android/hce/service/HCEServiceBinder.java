/*
 * Implements the remote HCE service that a payment client binds to. getCardInfo stores the
 * caller's callback and verifies the signature. It then generates a new session key, returns that
 * key encrypted under the stored Unionpay key, and starts a CardInfoThread that delivers the
 * encrypted card list through the callback. getPayInfo stores its callback and starts a
 * PayInfoThread that decodes the request with the current session key, so it depends on a key set
 * by an earlier successful getCardInfo. The callbacks and key live on the service and are shared
 * by both methods and their threads.
 */
package com.unionpay.mobile.android.hce.service;

import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.generateDesKey;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.getCardCallback;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.getSessionKey;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.logMessage;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.setCardCallback;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.setPayCallback;
import static com.unionpay.mobile.android.hce.service.HCEUnionpayService.setSessionKey;

import android.os.RemoteException;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.db.NetWorkModel;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.tsm.crypts.TSMCrypts;

import lib.hce.remote.card.pay.api.RemoteHceCallback;
import lib.hce.remote.card.pay.api.RemoteHceService;
import lib.hce.remote.card.pay.api.Util;

public class HCEServiceBinder extends RemoteHceService.Stub {
	
	public final HCEUnionpayService service;

	/**
	 * Static accessor the worker threads use to reach the service and the state stored on it.
	 */
	public static HCEUnionpayService getService(HCEServiceBinder hceServiceBinder) {
		return hceServiceBinder.service;
	}

	public HCEServiceBinder(HCEUnionpayService hceUnionpayService) {
		service = hceUnionpayService;
	}
	
	/**
	 * Binder threads may call at once; each call sets and reads the service's callback and session
	 * key under this binder's lock, and its thread keeps the pair it was started with.
	 */
	@Override
	public synchronized String getCardInfo(String signature, String supInfo,
			RemoteHceCallback callback) throws RemoteException {	
		// !!!千万别忘了!!!，远程方法是需要很长时间才能 （被调用方）执行完，所以本方法的耗时操作一定要放在另一个线程中去跑
		logMessage("getCardInfo,signature=" + signature);
		// Stored before any check so that every error path below can report through
		// getCardCallback(service).
		setCardCallback(service,callback);
		
		// 获取银联密钥
		NetWorkModel model = NetWorkModel.getUnionpayDesKey(service);
		// The ciphertext and check value stored as bytes are turned into strings with the platform
		// default charset, then passed to EncryptSessionKey.
		String cipherDesKey = new String(model.NetWrokDESKEY);
		String cipherChecksum = new String(model.VECTOR);
		MyLog.i("密钥密文" + cipherDesKey + "\n" + "密钥校验值" + cipherChecksum);
		
		String return_sessionKey;
		try {
			// TextUtils.isEmpty treats both null and "" as empty, and either one ends the call
			// with error "01" and a null return.
			if (!TextUtils.isEmpty(signature)) {
				logMessage("getCardInfo,decoded signature:" + signature);
				// 验签，验证失败则返回错误
				boolean verifyResult = Util.verifySignature(service, signature);
				if (!verifyResult) {
					logMessage("getCardInfo,verity signature error,return error 01");
					getCardCallback(service).onError("{\"errCode\":\"01\"}");
					return null;
				}
				// Replaces the service-wide session key. Any later getPayInfo decodes with this
				// new key, not with a key from an earlier call.
				setSessionKey(service, HandleData.bytesToHexString1(generateDesKey().getEncoded()));// 生成sessionKey
				logMessage("getCardInfo,sessionKey generated");
				// 对sesssionKey使用银联密钥加密
				return_sessionKey = TSMCrypts.EncryptSessionKey(getSessionKey(service), getSessionKey(service).length(), cipherDesKey,
						cipherDesKey.length(), cipherChecksum);
				logMessage("getCardInfo,encoded sessionKey for return=" + return_sessionKey);
			} else {
				logMessage("getCardInfo,signature is empty,return error 01");
				getCardCallback(service).onError("{\"errCode\":\"01\"}");// 错误处理
				return null;
			}
			
		} catch (Exception e) {
			logMessage("getCardInfo,exception:" + e.getMessage());
			getCardCallback(service).onError("{\"errCode\":\"01\"}");// 错误处理
			return null;
		}

		// 获取HCE卡表中所有得卡片信息
		new CardInfoThread(this).start();
		return return_sessionKey;// 返回sessionKey,
	}
	@Override
	public synchronized void getPayInfo(String bankCard, String tagInfo, String supInfo, RemoteHceCallback cb) throws RemoteException {
		logMessage("[getPayInfo]bankCard=" + bankCard + ",tagInfo=" + tagInfo);
		// PayInfoThread's constructor runs below, inside this lock, so it captures this callback
		// together with the session key current at that moment.
		setPayCallback(service,cb);

		final String temTagInfo = tagInfo, temBankCard = bankCard;

		//创建解密标签信息及bankCard的线程
		new PayInfoThread(this, temTagInfo, temBankCard).start();
	}
}
