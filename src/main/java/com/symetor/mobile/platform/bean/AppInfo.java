/*
 * Builds a snapshot of app and device facts with a static factory. Every field starts as an empty
 * string, except the platform, so a failed package lookup or a missing ANDROID_ID leaves an empty
 * string rather than null.
 */
package com.symetor.mobile.platform.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The app and device facts sent in the platform's request headers.
 */
public class AppInfo {

	public String mVersionName = "";
	public String mVersionCode = "";
	public String mModel = "";
	public String mPlatform = "Android";
	public String mDeviceId = "";
	public String mResolution = "";
	public String mPageVersion = "";
	public String mSysVersionName = "";

	public static AppInfo getAppInfo(Context context) {
		AppInfo info = new AppInfo();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.mVersionName = pi.versionName == null ? "" : pi.versionName;
			info.mVersionCode = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.mModel = Build.MODEL;
		info.mSysVersionName = Build.VERSION.RELEASE;
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.mDeviceId = id == null ? "" : id;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width, then height, in pixels, for example 1080*1920.
		info.mResolution = dm.widthPixels + "*" + dm.heightPixels;
		return info;
	}
}
