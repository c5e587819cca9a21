package com.symetor.hce.PBOCHCE.constants;

import org.bridato.zhx.BuildConfig;

/**
 * 线上url or 线下url
 */
public class HttpConstants {
	
	/**
	 * 正式地址 and 测试环境
	 */
	public static final String UPDATE_KEY     = "https://hce.example/svc/hceServlet";
	public static final String UPDATE_KEY_NEW = "https://hce.example/svc/commonProxy";
	public static final String UPDATE_KEY_TEST = "http://203.0.113.10:5100/svc/hceServlet";
	
	/**
	 * @desc:isProduction
	 */
	public static boolean ISPRODUCTION = true;

	/**
	 * The TSM and bank servers are reached on the app's server (the setting zhx.server.url, else
	 * BuildConfig.SERVER_URL).
	 */
	public static String serverUrl() {
		return System.getProperty("zhx.server.url", BuildConfig.SERVER_URL);
	}

	/**
	 * An address without a scheme is a path on the app's server; "svc/x" gives
	 * "http://127.0.0.1:8800/svc/x" with the default setting.
	 */
	public static String onServer(String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		String base = serverUrl();
		if (!base.endsWith("/")) {
			base += "/";
		}
		return base + (url.startsWith("/") ? url.substring(1) : url);
	}
	
	/**
	 * whether the production address is used
	 */
	public static boolean isISPRODUCTION() {
		return ISPRODUCTION;
	}
	
	/**
	 * internal/external network switching switch
	 */
	public static void setISPRODUCTION(boolean isProduction) {
		ISPRODUCTION = isProduction;
	}

	/**
	 * internal or external network addresses
	 */
	public static String getUpdateKeyAdr() {
		// The flag is read on every call, so setISPRODUCTION affects the next lookup.
		// UPDATE_KEY_NEW is never returned here.
		if (ISPRODUCTION) {
			return UPDATE_KEY;
		}
		else {
			return UPDATE_KEY_TEST;
		}
	}
}
