/*
 * Holds process-wide state for the cloud payment card: an application Context in a static field,
 * root and debug flags found at construction, the screen state, and the default card number and
 * pay mode. The card number and pay mode are cached in fields and persisted through
 * PreferenceUtils. init must run before anything that uses mContext, including the static destroy,
 * stopService and getContext. Device identifiers come from eSafeLib as Base64 tags, are turned
 * into hex, and are cut or padded with "F" to a fixed length. Choosing a default card may start a
 * key update through YunpayHBImpl.
 */
package com.symetor.hce.PBOCHCE;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.util.APPIsDebugable;
import com.symetor.hce.PBOCHCE.util.Base64;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.PBOCHCE.util.RootUtil;
import com.symetor.hce.impl.YunpayHBImpl;

import java.io.IOException;

public class YunpayHBApp {
	
	public static YunpayHBApp mInstance; 
	
	public enum ScreenState{SCREEN_ON, SCREEN_OFF, USER_PRESENT}
	
	public static final String HCERESPONSE = "hceResponse";
	public static final String PAYMODEL_KEY = "paymodel_key";
	/**
	 * defaultPayNum 是指当前默认刷卡的卡号
	 */
	public static final String DEFAULT_PAYNUM = "default_paynum";
	/**
	 * defaultP6 是指当前默认刷卡的卡的P6信息
	 */
	public static final String DEFAULT_P6="default_p6";

	public static final String ROOT_MSG_APPLY_CARD_DIALOG = "您的手机已被root，系统存在风险，云支付卡不可申请";
	
	public static boolean isKeyUpdateing;
	public StateConstants.PayModel payMode;
	public ScreenState screenState;
	/**
	 * 卡号
	 */
	public String payNum;
	public boolean isAppDebugable;
	public boolean isPhoneRoot;
	public boolean bInit;
	public String defaultPayNum;

	public eSafeLib esafe;
	
	public static Context mContext;//在该应用进程中的全局Context环境
	
	public YunpayHBApp(Context context) {
		// This must come first, because initScreenState below reads the static mContext, which
		// would otherwise still be null on first construction.
		mContext = context.getApplicationContext();
		this.bInit = true;
		this.isPhoneRoot = RootUtil.isRoot();
		this.isAppDebugable = APPIsDebugable.isApkDebugable(context);
		this.screenState = initScreenState();
		esafe = new eSafeLib(context);
		isKeyUpdateing = false;
		UpdateKeyService.init(context);
	}

	/**
	 * 初始化单例对象实例
	 */
	public static void init(Context context) {
		// Only the first call builds the instance. Later calls, even with another Context, leave
		// it unchanged.
		if(mInstance == null){
			mInstance = new YunpayHBApp(context);
		}
	}
	public static void destroy(){
		// Requires init to have run, since mContext is otherwise null.
		Intent intent = new Intent(mContext, QrLightUpdateKeyService.class);
		mContext.stopService(intent);
	}

	/**
	 * Once a root check succeeds the result is stored. Later calls then return true from the
	 * preference without checking again.
	 */
	public boolean hasDeviceBeenRooted(){
		if(PreferenceUtils.getPrefBoolean(mContext, "has_device_been_rooted", false)){
			return true;
		}
		RootUtil rootUtil = new RootUtil();
		if(rootUtil.isDeviceRooted()){
			PreferenceUtils.setPrefBoolean(mContext, "has_device_been_rooted", true);
			return true;
		}
		return false;
	}

	/**
	 * 获取设备唯一编码，固定32位，不足补F
	 * @return
	 */
	public String getDeviceTag(){
		this.esafe.verify();
		String tag =esafe.getDeviceTag();
		
		// The hex text of the decoded tag is cut or padded to 32 characters. For example, 40 hex
		// digits are cut to 32, and 24 digits get eight "F"s appended.
		byte[] byteTag = Base64.decode(tag);
		String appMarkNo = HandleData.bytesToHexString1(byteTag);
		int len = appMarkNo.length();
		if(len>32){
			appMarkNo = appMarkNo.substring(0, 32);
		}else if(appMarkNo.length()<32){
			// The loop bound uses len, taken before any padding, so exactly 32 - len characters
			// are added.
			for(int i=0;i<32-len;i++){
				appMarkNo+="F";
			}
		}
		return appMarkNo;
	}

	public String getSEID(){
		String SEID ="";
		// Uses its own new eSafeLib rather than the esafe field.
		eSafeLib esafe = new eSafeLib(mContext);
		String  tag;
		try {
			esafe.verify();
			tag = esafe.generateUniqueTag();
			
			byte[] byteTag = Base64.decode(tag);
			SEID = HandleData.bytesToHexString1(byteTag);
			int len = SEID.length();
			// Same scheme as getDeviceTag but to 36 characters. On a caught IOException or
			// EScurityException the method still returns, giving the initial empty string if the
			// failure came before the hex conversion.
			if(len>36){
				SEID =SEID.substring(0, 36);
			}else if(SEID.length()<36){
				for(int i=0;i<36-len;i++){
					SEID +="F";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (eSafeLib.EScurityException e) {
			e.printStackTrace();
		}
		
		return SEID;
	}
	
	public String getAppVersion(){
		PackageManager pm = mContext.getPackageManager();
		
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			// Returns null when the package lookup fails, so callers must check the result.
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getPackName(){
		PackageManager pm = mContext.getPackageManager();
		
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ScreenState initScreenState(){
		//电源管理器
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		boolean  isscreenon = pm.isScreenOn();
		MyLog.i("isscreenon = "+isscreenon);
		//锁屏管理器
		KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
		MyLog.i("flag = "+flag);
		// Screen on and unlocked gives USER_PRESENT, on but locked gives SCREEN_ON, and off gives
		// SCREEN_OFF whatever the lock state.
		if(isscreenon&&!flag){
			//亮屏解锁
			return YunpayHBApp.ScreenState.USER_PRESENT;
		}else if(isscreenon&&flag){
			//亮屏锁屏
			return  YunpayHBApp.ScreenState.SCREEN_ON;
		}else if(!isscreenon){
			//锁屏
			return  YunpayHBApp.ScreenState.SCREEN_OFF;
		}
		return null;
	}
	
	/**
	 * 获取当前屏幕状态
	 * @return
	 */
	public ScreenState getScreenState(){
		return screenState;
	}
	
	public void setScreenState(ScreenState screenState){
		this.screenState = screenState;
	}
	
	/**
	 * 当前app是否为调试版本
	 * @return
	 */
	public boolean isAppDebugable(){
		return isAppDebugable;
	}
	
	/**
	 * 设置当前app是否为调试版本
	 */
	public void setAppDebugable(boolean isAppDebugable){
		this.isAppDebugable = isAppDebugable;
	}
	
	/**
	 * 当前手机是否root
	 * @return
	 */
	public boolean isPhoneRoot(){
		return isPhoneRoot;
	}
	
	/**
	 * 设置当前手机是否root
	 */
	public void setPhoneRoot(boolean isPhoneRoot){
		this.isPhoneRoot = isPhoneRoot;
	}
	
	public StateConstants.PayModel getPayMode(){
		if ( payMode == null ) {
			String payStr = PreferenceUtils.getPrefString(mContext, PAYMODEL_KEY, "");
			// The mode is loaded once from preferences. "0001" selects PAYMODEL_SCREEN_ON, while
			// "0002", a missing value or any other string falls through default to
			// PAYMODEL_SCREEN_PRESENDT.
			switch (payStr) {
				default:
				case "0002":
					payMode = StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT;
					break;
				case "0001":
					payMode = StateConstants.PayModel.PAYMODEL_SCREEN_ON;
					break;
			}
		}
		return payMode;
	}
	
	public void setPayMode(StateConstants.PayModel mode){
		payMode = mode;
		// Only the two known modes are persisted. Any other value, including null, changes just
		// the field, so a new process reads the older stored mode.
		if ( mode == StateConstants.PayModel.PAYMODEL_SCREEN_ON ) {
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0001");
		} else if ( mode == StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT ) {
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0002");
		}
	}
	
	/**
	 * 获取当前的默认卡号
	 * @return
	 */
	public String getDefaultPayNum(){
		// A number set through setPayNum overrides the stored default. Otherwise the preference is
		// read once and cached in defaultPayNum.
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		}
		if(TextUtils.isEmpty(defaultPayNum)){
			defaultPayNum = PreferenceUtils.getPrefString(mContext, DEFAULT_PAYNUM, "");
		}
		return defaultPayNum;
	}
	
	/**
	 * 设置当前的默认卡号
	 * @param defaultPayNum
	 */
	public void setDefaultPayNum(String defaultPayNum){
		this.defaultPayNum = defaultPayNum;
		// The number is stored before the key check. updateKey receives the number just stored.
		// YunpayHBImpl.mInstance must already exist.
		PreferenceUtils.setPrefString(mContext, DEFAULT_PAYNUM, defaultPayNum);
		if(HCE_LUKModel.isShouldUpdateKey(mContext, defaultPayNum)){
			YunpayHBImpl.mInstance.updateKey(defaultPayNum, null);
		}
	}

	/**
	 * 设置当前的默认卡号
	 * @param defaultPayNum
	 */
	public void setDefaultPayNum(String defaultPayNum,String P6){
		this.defaultPayNum = defaultPayNum;
		// The number is stored under a key that includes P6; for P6 "X" the key is
		// "default_paynum|X". The plain key is left untouched, but the field still changes, so the
		// no-argument getter returns this number for the rest of the process.
		PreferenceUtils.setPrefString(mContext, DEFAULT_PAYNUM+"|"+P6, defaultPayNum);
		if(HCE_LUKModel.isShouldUpdateKey(mContext, defaultPayNum)){
			YunpayHBImpl.mInstance.updateKey(defaultPayNum, null);
		}
	}
	
	/**
	 * 获取当前的默认卡号
	 * @return
	 * @param P6
	 */
	public String getDefaultPayNum(String P6){
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		}
		// Always rereads the P6-specific preference, replacing the cached defaultPayNum that the
		// no-argument getter returns.
		defaultPayNum = PreferenceUtils.getPrefString(mContext, DEFAULT_PAYNUM+"|"+P6, "");
		return defaultPayNum;
	}

	/**
	 * 设置默认的P6参数
	 */
	public boolean setDefaultCurrentP6(String P6){
		PreferenceUtils.setPrefString(mContext, DEFAULT_P6, P6);
		return true;
	}

	/**
	 * 读取默认的P6参数
	 */
	public String getDefaultCurrentP6(){
		return PreferenceUtils.getPrefString(mContext, DEFAULT_P6, "");
	}
	
	public boolean isHceResponse(){
		// Defaults to true when the preference was never set.
		return PreferenceUtils.getPrefBoolean(mContext, HCERESPONSE, true);
	}
	
	/**
	 * 设置是否进行HCE刷卡回执
	 */
	public void setIsHceResponse(boolean isHceResponse){
		PreferenceUtils.setPrefBoolean(mContext, HCERESPONSE, isHceResponse);
	}

	public void setPayNum(String payNum){
		this.payNum = payNum;
	}

	/**
	 * 获取Context环境对象
	 * @return
	 */
	public static Context getContext(){
		return mContext;
	}

	public static void stopService() {
		// Same stop request as destroy, with a log line added.
		Intent intent = new Intent(mContext, QrLightUpdateKeyService.class);
		mContext.stopService(intent);
		MyLog.i("关闭服务：QrLightUpdateKeyService");
	}
}
