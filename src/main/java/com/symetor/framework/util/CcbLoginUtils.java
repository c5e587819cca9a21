/*
 * Rewrites the scheme-and-host part of a URL to the configured P1URL when both the P1URL and
 * P1TXCODES settings are present and the transaction code is listed. NP0013 is rewritten only when
 * the caller passes MY_ACCOUNT_NP0013_FLAG.
 */
package com.symetor.framework.util;

@Deprecated
public class CcbLoginUtils {
	/**
	 * 登录标识FLAG，目前只有我的账户 NP0013使用
	 */
	public static final String MY_ACCOUNT_NP0013_FLAG = "isRepalceNewUrl";
	public static final String NP0013="NP0013";

	/**
	 * 是否配置了P1URL和P1TXCODES
	 */
	public static boolean isTransformUrl() {
		String setvar = CcbSetvarUtils.getSetValue("P1URL",true);
		// 1.确认setvar存在
		if (setvar == null || "".equals(setvar))
			return false;
		// 2.确认setvar-txcodes存在
		setvar = CcbSetvarUtils.getSetValue("P1TXCODES",true);
		if (setvar == null || "".equals(setvar))
			return false;
		return true;
	}

	/**
	 * txcode在P1TXCODES中时返回P1URL，否则返回空串
	 */
	public static String replaceUrlForNewTimesTxcode(String txcode) {
		if (txcode == null || "".equals(txcode)) {
			return "";
		}
		String p1Url = CcbSetvarUtils.getSetValue("P1URL",true);
		String txcodes = CcbSetvarUtils.getSetValue("P1TXCODES",true);
		// This is a substring match, so NP001 also matches a list containing NP0013.
		if (txcodes.contains(txcode)) {
			return p1Url;
		}
		return "";

	}

	/**
	 * 替换URL
	 * 
	 * @param url
	 * @return
	 */
	public static String replaceUrl(String tx, String url, String flag) {

		if (!isTransformUrl()) {

			return url;
		}

		if (url == null || "".equals(url)) {
			return url;
		}
		if ("NP0013".equals(tx)) {
			if (!MY_ACCOUNT_NP0013_FLAG.equals(flag)) {
				// 拿不到任何后缀或者后缀不是需要替换URL的交易，走原来的段逻辑替换URL
				return url;
			}
		}

		String p1Url = replaceUrlForNewTimesTxcode(tx);
		if (p1Url == null || "".equals(p1Url))
			return url;

		int index = url.indexOf("//");
		if (index == -1)
			return url;

		int changeIndex = url.indexOf("/", index + 2);
		if (changeIndex == -1)
			return url;
		return p1Url + url.substring(changeIndex);
	}
}
