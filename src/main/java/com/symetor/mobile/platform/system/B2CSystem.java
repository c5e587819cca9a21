/*
 * Produces the response string for the current transaction, taking it from PlatformManager's local
 * response map when that map holds a non-empty entry for the transaction code, and otherwise
 * requesting it over HTTP. request_String checks the local map first, then prepares the shared
 * client with the static headers and the static cookie store and sends GET or POST by the
 * transaction's submit type. It then cleans the body and saves the new cookies. Those cookies live
 * in a static store separate from the other system classes, and getCookies reads one value from
 * it. Failures are reported as NetworkException code "01".
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * 基网基类
 * 
 */
public class B2CSystem extends BaseSystem<Object> {

	/**
	 * Set by the first getB2CSystem call; every later call returns it.
	 */
	public static B2CSystem b2cSystem;

	public static final String CONNECTION = "Keep_Alive";
	public static final String ACCEPT_ENCODING = "gzip, deflate";
	public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	public final static String REFERER = "http://life.symetor.com/cn";
	public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	/**
	 * Built once in the static block and set on the client for each network request of this class.
	 */
	public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

	static {
		HEADER.put("user-agent", B2CSystem.USER_AGENT);
		HEADER.put("accept", B2CSystem.ACCEPT);
		HEADER.put("Proxy-Connection", B2CSystem.CONNECTION);
		HEADER.put("Accept-Language", B2CSystem.ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", B2CSystem.ACCEPT_ENCODING);
		HEADER.put("Referer", B2CSystem.REFERER);
	}

	/**
	 * Cookies kept from the last response that was read without error; sent with the next request
	 * and read by getCookies.
	 */
	public static CookieStore mCookieStore;

	public B2CSystem(Context context) {
		super(context);
	}

	/**
	 * check from local handle<code>PlatformManager.getLocalResponse()</code>
	 * 
	 * @see BaseSystem#isCache
	 */
	@Override
	public boolean isCache() {
		// Needs a current transaction attribute set in PlatformManager; a missing map, a missing
		// entry or an empty value all mean no cached answer.
		String txcode = PlatformManager.getSysTxattr().getTxcode();
		if (null != PlatformManager.getLocalResponse() && !TextUtils.isEmpty((PlatformManager.getLocalResponse().get(txcode)))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * return local handle cache<code>PlatformManager.getLocalResponse()</code>
	 * 
	 * @see BaseSystem#fectchFromCache
	 */
	@Override
	public String fectchFromCache() {
		String txcode = PlatformManager.getSysTxattr().getTxcode();

		// Returns the mapped value unchanged, null when the code has no entry, and an empty string
		// only when there is no map at all.
		if (null != PlatformManager.getLocalResponse()) {
			return PlatformManager.getLocalResponse().get(txcode);
		} else {
			return "";
		}
	}

	/**
	 * SingleCase
	 */
	public static B2CSystem getB2CSystem(Context context, HashMap<String, String> paremters) {
		// Only the first call's context is used; the parameter map is never read.
		if (null == b2cSystem) {
			b2cSystem = new B2CSystem(context);
		}

		return b2cSystem;
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String chartSet, boolean isCallISO_GBK) {
		String result = "";
		String request_url = "";
		// A local answer bypasses the client entirely, leaving the cookie store untouched.
		if (isCache()) {
			result = fectchFromCache();
		} else {
			SYS_TXATTR sys_TXATTR = PlatformManager.getSysTxattr();
			// Setting the charset here first matters: getParamsUrl encodes values with this
			// client's charset.
			HttpClient httpClient = getHttpClient(chartSet);
			setHttpClient(httpClient);

			httpClient.setHeaders(B2CSystem.HEADER);

			// Save Cookie
			final CookieStore mCookieStore = B2CSystem.mCookieStore;
			// Nothing is attached until a response has been read once.
			if (null != mCookieStore) {
				httpClient.setCookie(mCookieStore);
			}

			Response response = null;
			try {
				if (sys_TXATTR.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
					// When the transaction gives a URL suffix it is appended to url before the
					// params, e.g. "base" plus "path?" with {x=1} becomes "basepath?x=1".
					if (TextUtils.isEmpty(sys_TXATTR.getUrl())) {
						request_url = getParamsUrl(url, params);
						response = httpClient.get(request_url);
					} else {
						// Dynamic add characters which are
						// behind the domain after requesting
						request_url = getParamsUrl(url + sys_TXATTR.getUrl(), params);
						response = httpClient.get(request_url);
					}
				} else if (sys_TXATTR.getSubmitType().equalsIgnoreCase(METHOD_POST)) {
					// POST sends to url alone, without the transaction URL suffix; params become
					// form pairs, or a null list when there are none.
					ArrayList<BasicNameValuePair> basicNameValuePairs = getBasicNameValuePairs(params);
					response = httpClient.post(url, basicNameValuePairs);
				}
			} catch (HttpException e) {
				// Errors from get or post are all folded into code "01".
				throw new NetworkException("01");// error "01" throw
													// network errors
			}

			// Reached when the submit type matched neither GET nor POST.
			if (null == response) {
				throw new NetworkException("01");
			}

			// The body is decoded, passed through subStr and, when it is an HTML error page,
			// replaced by the extracted message; cookies are stored only if all of this succeeds,
			// otherwise code "01" is thrown and the previous cookies remain.
			try {
				result = response.asString(chartSet, isCallISO_GBK);
				result = PlatformUtils.subStr(result);
				if (PlatformUtils.checkHtmlErrorPage(result)) {
					result = PlatformUtils.retHTMLErrMsg(result);
				}
				// Save Cookies
				B2CSystem.mCookieStore = httpClient.getCookie();
			} catch (Exception e) {
				throw new NetworkException("01");
			}
		}
		// Logged for both local and network results.
		final String info2 = "B2CSystem sendRequest result: " + result;
		MbsLogManager.logD(info2);
		return result;
	}
	
	/***
	 * get cookies
	 */
	public static String getCookies() {

		String result = "";
		final CookieStore mCookieStore = B2CSystem.mCookieStore;

		// Yields the first CCBIBS1 cookie value, or an empty string without a store or a match.
		if (null == mCookieStore) {
			return result;
		} else {
			List<Cookie> cookieList = mCookieStore.getCookies();
			for (Cookie c : cookieList) {
				if ("CCBIBS1".equals(c.getName())) {
					result = c.getValue();
					return result;
				}
			}
			return result;
		}
	}
}
