/*
 * Mutable holder for session and device state: login flag, start type, device and platform
 * strings, screen density, user agent, notification entry flag, annuity customer number and
 * application state. It also holds a free-form attribute map and a de-duplicated list of ad ids,
 * and keeps the current activity weakly. The sign transaction codes are cached in a field and
 * persisted to an MbsSharedPreferences store named "signTxcodes", which needs CcbApplication to
 * have been created first.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcbContext {

	/** 是否已经登录 */
	public boolean isLoginState = false;
	/** 启动类型 */
	public int startType;
	/** 设备号和平台 */
	public String device;
	public String platform;

	/**
	 * Weak, so this context does not keep a finished activity alive; getCurrentActivity returns
	 * null once it is collected or if it was never set.
	 */
	public WeakReference<Activity> currentActivityRef;
	public Context applicationContext;
	/**
	 * Plain HashMap with no locking; it holds values of any type, which getAttribute casts back.
	 */
	public Map<String, Object> attributes = new HashMap<String, Object>();
	//dpi
	public int densityDpi;

	public String userAgen;

	public List<String> adslist = new ArrayList<String>();
	//标记从通知栏进入
	public boolean isFromeNotice;
	//年金客户号
	public String mAnnuityCstNo;
	public String signTxcodes;

	public String getSignTxcodes() {
		if (TextUtils.isEmpty(signTxcodes)) {
			MbsLogManager.logD(String.format("getSignTxcodes is null use default == %s","Q70021;QU7010;QU7020;S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NPTKH2;NEDZH5;NLPS02;NZN002;NZN003"));
			// The store is read only while the cached field is empty, falling back to the built-in
			// code list. The result is cached, so later calls skip the read.
			MbsSharedPreferences sharedPreferences =
					new MbsSharedPreferences(CcbApplication.getInstance(), "signTxcodes",Context.MODE_PRIVATE);
			signTxcodes = sharedPreferences.getString("signTxcodesList", "Q70021;QU7010;QU7020;S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NPTKH2;NEDZH5;NLPS02;NZN002;NZN003");
		}
		MbsLogManager.logD(String.format("getSignTxcodes == %s  IS_SAFE_OPEN == %s",signTxcodes,false));
		return "";
	}

	public void setSignTxcodes(String signTxcodes) {
		if (TextUtils.isEmpty(signTxcodes)) {
			MbsLogManager.logD("setSignTxcodes is null ");
			return;
		}
		MbsLogManager.logD(String.format("setSignTxcodes == %s",signTxcodes));
		MbsSharedPreferences sharedPreferences =
				new MbsSharedPreferences(CcbApplication.getInstance(), "signTxcodes",Context.MODE_PRIVATE);
		// commit writes synchronously. The field is updated too, because the getter reads storage
		// only while the field is empty. Empty input returns earlier and leaves both untouched.
		sharedPreferences.edit().putString("signTxcodesList", signTxcodes).commit();
		this.signTxcodes = signTxcodes;
	}


	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public <T> void setAttribute(String name, T value) {
		attributes.put(name, value);
	}
	
	/**
	 * <p>Title: getAttribute</p>  
	 * <p>Description:根据key获取对应的Attribute数据 </p>  
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		// The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
		// caller's assignment, not here. A missing key gives null.
		return (T) attributes.get(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T removeAttribute(String name) {
		return (T) attributes.remove(name);
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public Activity getCurrentActivity() {
		if (currentActivityRef != null) {
			return currentActivityRef.get();
		}
		return null;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivityRef = new WeakReference<Activity>(currentActivity);
	}

	public String getAnnuityCstNo() {
		return mAnnuityCstNo;
	}

	public void setAnnuityCstNo(String annuityCstNo) {
		this.mAnnuityCstNo = annuityCstNo;
	}

	public boolean isFromeNotice() {
		return isFromeNotice;
	}

	public void setFromeNotice(boolean fromeNotice) {
		isFromeNotice = fromeNotice;
	}

	/**
	 * 记录广告id，已存在的不重复添加,
	 * 此处必须加锁，防止并发操作,
	 */
	public synchronized void addAds(String adsid){
		// Linear scan over the list, so each call costs O(n). Synchronized, so the check and the
		// add cannot interleave with another addAds call.
		boolean existFlag = false;
		for (int i = 0; i < adslist.size(); i++) {
			if(adsid.equals(adslist.get(i))){
				existFlag = true;
			}
		}
		if(!existFlag)
			adslist.add(adsid);
	}
	
	public List<String> getAdsList(){
		// Returns the field itself, so callers see, and can change, the same list that addAds
		// guards.
		return adslist;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	// 应用当前状态
	public int applicationState;
	/**
	 * The synchronized getter and setter make state changes visible across threads.
	 */
	public synchronized int getApplicationState() {
		return applicationState;
	}

	public synchronized void setApplicationState(int state) {
		this.applicationState = state;
	}
	public boolean isAppRunning;

}
