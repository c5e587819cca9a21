/*
 * Returns the response string for the current transaction: from PlatformManager's local response
 * map when it has a non-empty entry for the transaction code, otherwise through an HTTP request.
 * request_String runs the sequence: it checks the local map, then configures the shared client
 * with the static headers and the static cookie store and sends GET or POST by the submit type. It
 * then cleans the body and keeps the returned cookies. The cookie store is static to this class
 * and separate from the other systems', and getCookies reads one value from it. Errors become
 * NetworkException code "01".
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
 * CCBSystem基类
 * 
 */
public class CCBSystem extends BaseSystem<Object> {

	/**
	 * Assigned on the first getCCBSystem call and reused afterwards.
	 */
	public static CCBSystem ccbSystem;

	public static final String CONNECTION = "Keep_Alive";
	public static final String ACCEPT_ENCODING = "gzip, deflate";
	public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	public final static String REFERER = "http://life.symetor.com/cn";
	public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";

	/**
	 * Populated once by the static block and set on the client before every network request of
	 * this class.
	 */
	public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);// 请求头

	static {
		HEADER.put("user-agent", CCBSystem.USER_AGENT);
		HEADER.put("accept", CCBSystem.ACCEPT);
		HEADER.put("Proxy-Connection", CCBSystem.CONNECTION);
		HEADER.put("Accept-Language", CCBSystem.ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", CCBSystem.ACCEPT_ENCODING);
		HEADER.put("Referer", CCBSystem.REFERER);
	}

	/**
	 * Holds cookies from the last response that was read fully; replayed on the next request and
	 * read by getCookies.
	 */
	public static CookieStore mCookieStore;//Cookie

	public CCBSystem(Context context) {
		super(context);


	}

	/**
	 * check from local handle<code>PlatformManager.getLocalResponse()</code>
	 * 
	 * @see BaseSystem#isCache
	 */
	@Override
	public boolean isCache() {
		// Depends on PlatformManager.getSysTxattr() being set; returns true only for an existing
		// map with a non-empty value under this transaction code.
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

		// The value is returned as stored, null for a missing entry; an empty string comes back
		// only when there is no map.
		if (null != PlatformManager.getLocalResponse()) {
			return PlatformManager.getLocalResponse().get(txcode);
		} else {
			return "";
		}
	}

	public static CCBSystem getCCBSystem(Context context, HashMap<String, String> paremters) {
		// The context is taken from the first call only; the parameter map is ignored.
		if (null == ccbSystem) {
			ccbSystem = new CCBSystem(context);
		}
		return ccbSystem;
	}



	/**
	 * 网络获取网页源码
	 */
	@Override
	public String request_String(String url, HashMap<String, String> params, String chartSet, boolean isCallIso_Gbk) {
		String result = "";
		String request_url = "";
		// A cached answer never touches the client, so headers and cookies are not updated.
		if (isCache()) {
			result = fectchFromCache();
		} else {

			SYS_TXATTR sys_TXATTR = PlatformManager.getSysTxattr();
			// Must run before getParamsUrl, which encodes parameter values with this client's
			// charset.
			HttpClient httpClient = getHttpClient(chartSet);
			setHttpClient(httpClient);

			httpClient.setHeaders(CCBSystem.HEADER);


			// Save Cookie

			final CookieStore mCookieStore = CCBSystem.mCookieStore;
			// Absent until a response has been read once, so the first request carries no cookies.
			if (null != mCookieStore) {
				httpClient.setCookie(mCookieStore);
			}


			Response response = null;
			try {
				if (sys_TXATTR.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
					// A transaction URL suffix is inserted between url and the params, e.g. "base"
					// and "path?" with {x=1} give "basepath?x=1".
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
					// POST posts to url without the suffix; empty or null params give a null pair
					// list.
					ArrayList<BasicNameValuePair> basicNameValuePairs = getBasicNameValuePairs(params);
					response = httpClient.post(url, basicNameValuePairs);
				}
			} catch (HttpException e) {
				// Every HttpException from the request is reported as code "01".
				throw new NetworkException("01");// error "01" throw
													// network errors
			}

			// A submit type other than GET or POST leaves response null and ends here.
			if (null == response) {
				throw new NetworkException("01");
			}

			// Decoding, subStr and the HTML error-page swap must all succeed before the cookie
			// store is replaced; any exception keeps the old cookies and raises code "01".
			try {
				result = response.asString(chartSet, isCallIso_Gbk);
				result = PlatformUtils.subStr(result);
				if (PlatformUtils.checkHtmlErrorPage(result)) {
					result = PlatformUtils.retHTMLErrMsg(result);
				}
				// Save Cookies
				CCBSystem.mCookieStore = httpClient.getCookie();
			} catch (Exception e) {
				throw new NetworkException("01");
			}
		}
		// Both branches log the result at debug level.
		final String info2 = "CCBSystem sendRequest resutl:" + result;
		MbsLogManager.logD(info2);
		return result;
	}
	

	/***
	 * get cookies
	 */
	public static String getCookies() {

		String result = "";
		final CookieStore mCookieStore = CCBSystem.mCookieStore;

		// Gives the first CCBIBS1 cookie value, or an empty string when no store exists or no
		// cookie has that name.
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
