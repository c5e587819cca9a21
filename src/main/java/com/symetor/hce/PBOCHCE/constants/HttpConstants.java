package com.symetor.hce.PBOCHCE.constants;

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
