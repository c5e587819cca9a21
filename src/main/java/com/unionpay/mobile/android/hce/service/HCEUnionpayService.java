/*
 * Android bound service that gives clients a remote HCE binder and holds the state that binder
 * works on. onBind returns the one binder built with this instance. The card and pay callbacks and
 * the session key sit in public fields, which static helpers read and write when passed the
 * service. A static helper also makes a fresh triple-DES key.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symetor.hce.PBOCHCE.util.MyLog;

import lib.hce.remote.card.pay.api.RemoteHceCallback;
import lib.hce.remote.card.pay.api.RemoteHceService;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class HCEUnionpayService extends Service {
	
	
	public RemoteHceCallback cardCallback;
	public RemoteHceCallback payCallback;
	/**
	 * Built once per service instance and handed this, so every client that binds gets the same
	 * stub, working on these same fields.
	 */
	public RemoteHceService.Stub binder = new HCEServiceBinder(this);
	public String sessionKey ;


	public static final void logMessage(String msg){
		MyLog.i("HCEUnionpayService\n" + msg);
	}

	/**
	 * 返回IBinder对象，供客户端远程调用
	 */
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * service被创建时启动
	 */
	public void onCreate()
	{
		super.onCreate();
		logMessage("service is created");
	}
	
	/**
	* @Description: 生成DES密钥 
	* @return SecretKey :返回生成的DES密钥
	 */
	public static SecretKey generateDesKey() {
		try {
			KeyGenerator kg;
			kg = KeyGenerator.getInstance("DESede");
			// 168 bits is the full three-key DESede size; the key is returned to the caller and
			// not kept in this service.
			kg.init(168);
			SecretKey sercretKey = kg.generateKey();
			return sercretKey;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// When DESede is unavailable the caller gets null instead of an exception, so the
			// result must be checked before use.
			return null;
		}
	}

	/**
	 * These static accessors take the service as an argument instead of acting on this; each one
	 * only reads or replaces one field, with no locking.
	 */
	public static RemoteHceCallback getCardCallback(HCEUnionpayService hceUnionpayService) {
		return hceUnionpayService.cardCallback;
	}

	public static void setCardCallback(HCEUnionpayService hceUnionpayService, RemoteHceCallback iCallback) {
		hceUnionpayService.cardCallback = iCallback;
	}
	public static void setPayCallback(HCEUnionpayService service, RemoteHceCallback iCallback) {
		service.payCallback = iCallback;
	}
	public static RemoteHceCallback getPayCallback(HCEUnionpayService service) {
		return service.payCallback;
	}
	public static void setSessionKey(HCEUnionpayService service, String str) {
		service.sessionKey = str;
	}
	public static String getSessionKey(HCEUnionpayService service) {
		return service.sessionKey;
	}

}
