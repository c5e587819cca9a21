/*
 * Builds the parameters for an app update query and reads the installed version code, then parses
 * the server's JSON reply to decide whether a newer build exists. getRequestParam fills
 * versionCode through initVersion, so it should run before processResponse; otherwise the
 * comparison uses the default of 1. processResponse writes its findings into the shared static
 * fields (hasUpdate, appId, downloadURL, server version name and code, description), which the
 * getters then expose. None of these fields are reset between calls, so a later reply only changes
 * them when it offers a still higher version code.
 */
package com.symetor.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symetor.framework.config.CcbAddress;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Update {

    /* 应用类型 */
    public static String versionType = "1";

    /* 安卓商店查询URL */
    public static String queryURL = CcbAddress.getCcbStoreUpdateHost()
			+ "/mcmsfe/queryAppList.gsp";

    /* 应用下载URL */
    public static String downloadURL = CcbAddress.getCcbStoreUpdateHost()
            + "/mcmsfe/downloadForEBank.gsp";

	/**
	 * Prefix that processResponse completes with the matching entry's appId to form downloadURL.
	 */
	public static String downloadURL_noId = CcbAddress.getCcbStoreUpdateHost()
			+ "/mcmsfe/downloadForEBank.gsp?appId=";
	/*
	 * key值匹配
	 */
	public static class Common {
		/**
		 * JSON field names used both in the query parameters and in the server reply.
		 */
		public static class Key {

			public static final String appPkgs = "appPkgs";

			public static final String apps = "apps";// 获取应用列表

			public static final String retCode = "retCode";// 返回码

			public static final String versionType = "versionType";// 应用类型=1

			public static final String appVersion = "appVersion";// 应用版本号

			public static final String appId = "appId";// 应用文件ID

			public static final String updateDesc = "updateDesc";// 升级描述

			public static final String osType = "osType";
			public static final String filterType = "filterType";
		}

		/**
		 * Values compared against or sent with those keys; Value_0 is the retCode that
		 * processResponse treats as success.
		 */
		public static class Value {
			public static final String Value_0 = "0"; // 查询成功

			public static final String Value_1 = "1";

			public static final String ANDROID = "ANDROID";

		}
	}

	/**
	 * Installed app's version code; stays 1 until initVersion reads it from the PackageManager.
	 */
	public static int versionCode = 1;
	public static boolean hasUpdate = false; // 设置升级标志位,默认无需升级
	public static String serverVersionName = "";// 服务端版本名称
	public static int serverVersionCode = 1;// 服务端版本号
	public static String updateDesc = ""; // 更新描述
	/**
	 * Stays null until processResponse finds an entry newer than both the installed and the
	 * previously recorded version.
	 */
	public static String appId = null;
	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		Update.appId = appId;
	}

	/**
	 * Also refreshes versionCode as a side effect, which is what makes the later processResponse
	 * comparison meaningful.
	 */
	public static HashMap<String, String> getRequestParam(Context mContext) {
		HashMap<String, String> Values = new HashMap<String, String>();
		String packageName = mContext.getPackageName();//包名
		Values.put(Common.Key.appPkgs, packageName);
		Values.put(Common.Key.osType,Common.Value.ANDROID);
		Values.put(Common.Key.filterType,"0");
		initVersion(mContext);//初始化版本信息
		return Values;
	}

	/**
	 * If the package lookup fails, versionCode keeps its previous value rather than being reset.
	 */
	public static void initVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

	}
	/**
	 * 处理服务器的返回信息
	 */
	public static boolean processResponse(String backStr) {

		// Becomes true as soon as retCode equals "0"; a missing or malformed retCode throws and
		// leaves it false.
		boolean canManageBank = false;
		try {
			JSONObject backStrJSONObject = new JSONObject(backStr);
			if (!Update.Common.Value.Value_0.equals(backStrJSONObject
					.getString(Update.Common.Key.retCode))) {
				canManageBank = false;
			} else {
				canManageBank = true;
				JSONArray appArray = backStrJSONObject
						.getJSONArray(Update.Common.Key.apps);// apps里面为数组类型
				int len = appArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject appInfo = appArray.getJSONObject(i);
					// The installed version code, which a server entry must exceed.
					int maxVersionCode = versionCode;
					if (versionType.equals(appInfo
							.getString(Update.Common.Key.versionType))) {

						String appVersion = appInfo
								.getString(Update.Common.Key.appVersion);
						String versionNameTemp = "";
						// Defaults to "1" when appVersion has no separator, and since
						// serverVersionCode never drops below 1, such an entry can never trigger
						// an update.
						String serverVersionCodeStr = "1";
						// Accepts "name/code" as well as "name(code)", using ASCII or full-width
						// brackets in any mix. For example, "2.1.0/35" and "2.1.0（35)" both give
						// the name "2.1.0" and the code 35.
						if (appVersion.contains("/")) {
							serverVersionCodeStr = appVersion
									.split("/")[1];
							versionNameTemp = appVersion.split("/")[0];
						}else if(appVersion.contains("(")){
							String versionCodeTemp = appVersion
									.split("\\(")[1];
							versionNameTemp = appVersion.split("\\(")[0];
							if(versionCodeTemp.contains(")")) {
								serverVersionCodeStr = versionCodeTemp.split("\\)")[0];
							}else if(versionCodeTemp.contains("）")) {
								serverVersionCodeStr = versionCodeTemp.split("）")[0];
							}
						}else if(appVersion.contains("（")){
							String versionCodeTemp = appVersion
									.split("（")[1];
							versionNameTemp = appVersion.split("（")[0];
							if(versionCodeTemp.contains(")")) {
								serverVersionCodeStr = versionCodeTemp.split("\\)")[0];
							}else if(versionCodeTemp.contains("）")) {
								serverVersionCodeStr = versionCodeTemp.split("）")[0];
							}
						}

						// A non-numeric code throws here, and the catch block then returns true
						// for a successful retCode, skipping any remaining entries.
						int maxVersionCode1 = Integer
								.parseInt(serverVersionCodeStr); // 获取版本号>当前版本号，表示需要升级
						// Requiring both conditions keeps the highest qualifying entry. With an
						// installed code of 30 and entries 35 then 33, only 35 is recorded.
						if (maxVersionCode1 > maxVersionCode
								&& maxVersionCode1 > serverVersionCode) {
							hasUpdate = true;
							Update.downloadURL = downloadURL_noId + appInfo.getString(Update.Common.Key.appId);
							Update.appId = appInfo.getString(Update.Common.Key.appId);
							Update.serverVersionName = versionNameTemp;
							Update.serverVersionCode = maxVersionCode1;
							Update.updateDesc = appInfo
									.getString(Update.Common.Key.updateDesc);
						}
					}
				}
			}
			return canManageBank;
		} catch (Exception e) {
			e.printStackTrace();
			return canManageBank;
		}

	}
	public static boolean hasUpdate() {
		return hasUpdate;
	}

	public static String getQueryURL() {
		return queryURL;
	}

	public static String getDownloadURL() {
		return downloadURL;
	}

	public static String getServerVersionName() {
		return serverVersionName;
	}

	public static int getServerVersionCode() {
		return serverVersionCode;
	}

	public static String getUpdateDesc() {
		return updateDesc;
	}

}
