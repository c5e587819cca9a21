/*
 * Launches activities in other installed apps, either by explicit component, by the package's
 * launcher entry, or by an implicit action string carrying extras. Each launcher sends a failed
 * start to the caller's IActivityNotFoundListener, and the two fixed-package helpers delegate to
 * startApp. isAppInstalled checks whether a package is present through PackageManager without
 * launching anything.
 */
package com.symetor.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbApplication;

import java.util.List;

/*
 * 各种跳转工具类（可以当做插件使用）
 */
public class CcbJumpUtil {

	public interface IActivityNotFoundListener {
		/**
		 * 功能：
		 * 找不到目标Activity时，执行的代码
		 *
		 */
		void doWhenActivityNotFound();

	}

	/**
	 * 功能：
	 * 判断该App是否安装
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		boolean installed;
		try {
			
			// Only whether NameNotFoundException is thrown matters; the returned PackageInfo is
			// discarded.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * 功能：
	 * 通过binder机制，启动其他App的Activity（不在栈顶）,也适用于跳转到自身App
	 * @param context
	 * @param packageName
	 * @param enterClass
	 * @param listener
	 */
	public static void jumpToOtherApp(Context context, String packageName, String enterClass, IActivityNotFoundListener listener) {
		Intent mIntent = new Intent();
		ComponentName comp = new ComponentName(packageName, enterClass);
		mIntent.setComponent(comp);
		try {
			// Any exception from the start, not just a missing activity, triggers the listener,
			// which is called without a null check, so callers pass a non-null one.
			context.startActivity(mIntent);
		} catch (Exception e) {
			listener.doWhenActivityNotFound();
		}
	}

	/**
	 * 功能：
	 * 通过启动入口启动指定包名的App
	 * @param context
	 * @param pack
	 * @param listener
	 */
	public static void startApp(Context context, String pack, IActivityNotFoundListener listener) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		PackageManager packageManager = context.getPackageManager();
		// Only activities matching MAIN with LAUNCHER are listed, so a package without a launcher
		// entry never matches.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,0);
		// launchIntent stays null unless a launcher activity with package pack is found.
		Intent launchIntent = null;
		for (ResolveInfo app : apps) {

			// The loop keeps scanning after a match; a later match for the same package simply
			// asks again for that package's launch intent.
			if (app.activityInfo.packageName.equals(pack)) {
				app.loadIcon(context.getPackageManager());
				app.loadLabel(context.getPackageManager());
				launchIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
			}
		}
		try {
			context.startActivity(launchIntent);
		} catch (Exception e) {
			listener.doWhenActivityNotFound();
		}
	}

	/**
	 * 功能：
	 * 跳转到 CCB商城(没有参数的)
	 *
	 * @param context
	 * @param listener
	 */
	public static void jumpToCcbShop(Context context, IActivityNotFoundListener listener) {
		startApp(context, "com.symetor.shop.view", listener);
	}

	public static final String CCBSHOP_SPLASH_ACTIVITY_FILTER = "com.symetor.shop.splash.filter";

	/**
	 * 功能：
	 * 跳转到 CCB商城 (附带参数)
	 *
	 * @param context
	 * @param param
	 * @param listener
	 */
	public static void jumpToCCBShopWithParam(Context context, String param, IActivityNotFoundListener listener) {

		if (param == null) {
			param = "";
		}

		// The system resolves this action string, so any app declaring this filter can receive the
		// intent.
		Intent intent = new Intent(CCBSHOP_SPLASH_ACTIVITY_FILTER);

		Bundle bundle = new Bundle();
		bundle.putString("param", param);

		bundle.putString("from", "CCBClient-1-isInfow");

		intent.putExtras(bundle);

		// NEW_TASK is needed because the start uses the application context rather than an
		// activity; CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		try {

			CcbApplication.getInstance().getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
			// Unlike startApp and jumpToOtherApp, this path tolerates a null listener and logs the
			// exception first.
			if(listener != null){

				listener.doWhenActivityNotFound();
			}
		}
	}

	/**
	 * 功能：
	 * 跳转到 com.symetor.lxtx 应用
	 */
	public static void jumpToLXTX(Context context, IActivityNotFoundListener listener) {
		startApp(context, "com.symetor.lxtx", listener);
	}
}
