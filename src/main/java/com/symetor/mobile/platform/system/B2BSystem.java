/*
 * Fetches the response string for the current transaction, either from PlatformManager's local
 * response map keyed by transaction code or over HTTP. request_String drives the flow: isCache
 * decides, then getHttpClient, the static header map and the static cookie store prepare the
 * client, and the transaction's submit type picks GET or POST. The body is decoded and cleaned,
 * and the cookies it set are kept for the next call. The cookie store is static, so it is shared
 * by every instance of this class, and getCookies reads one cookie from it. Network and decoding
 * failures surface as NetworkException with code "01".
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
 * B2BSystem基类
 * 
 */
public class B2BSystem extends BaseSystem<Object> {

	public static final String CONNECTION = "Keep_Alive";
	public static final String ACCEPT_ENCODING = "gzip, deflate";
	public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	public final static String REFERER = "http://www.symetor.com/cn";
	public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";

	public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	/**
	 * Filled once by the static block below and applied to the client before every network request
	 * made by this class.
	 */
	public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

	/**
	 * Created by the first getB2BSystem call and returned by every later one.
	 */
	public static B2BSystem b2bSystem;

	static {
		HEADER.put("user-agent", B2BSystem.USER_AGENT);
		HEADER.put("accept", B2BSystem.ACCEPT);
		HEADER.put("Proxy-Connection", B2BSystem.CONNECTION);
		HEADER.put("Accept-Language", B2BSystem.ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", B2BSystem.ACCEPT_ENCODING);
		HEADER.put("Referer", B2BSystem.REFERER);
	}

	/**
	 * Cookies from the last successfully read response, replayed on the next request and read by
	 * getCookies; separate from the stores of the other system classes.
	 */
	public static CookieStore mCookieStore;// Cookie

	public B2BSystem(Context context) {
		super(context);
	}

	/**
	 * check from local handle<code>PlatformManager.getLocalResponse()</code>
	 * 
	 * @see BaseSystem#isCache
	 */
	@Override
	public boolean isCache() {
		// Expects PlatformManager.getSysTxattr() to be set; true only when the local map exists
		// and holds a non-empty value for this transaction code, so an empty value sends the
		// request to the network.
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

		// With a map present the mapped value is returned as is, which is null for a code with no
		// entry; request_String calls this only after isCache has found a non-empty value.
		if (null != PlatformManager.getLocalResponse()) {
			return PlatformManager.getLocalResponse().get(txcode);
		} else {
			return "";
		}
	}

	/**
	 * SingleCase
	 */
	public static B2BSystem getB2BSystem(Context context, HashMap<String, String> paremters) {
		// The first call builds the instance from its context; later calls return that instance
		// and do not use either argument.
		if (null == b2bSystem) {
			b2bSystem = new B2BSystem(context);
		}

		return b2bSystem;
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String chartSet, boolean isCallIso_Gbk) {
		String result = "";
		String request_url = "";
		// A local hit skips the client, headers and cookies, so the stored cookies stay as they
		// were.
		if (isCache()) {
			result = fectchFromCache();
		} else {
			SYS_TXATTR sys_TXATTR = PlatformManager.getSysTxattr();
			// The client's charset must be set before getParamsUrl runs, because URL encoding
			// reads it from this instance's client.
			HttpClient httpClient = getHttpClient(chartSet);
			setHttpClient(httpClient);

			httpClient.setHeaders(B2BSystem.HEADER);

			// Save Cookie
			final CookieStore mCookieStore = B2BSystem.mCookieStore;
			// On the first network request there is no store yet, so no cookies are sent.
			if (null != mCookieStore) {
				httpClient.setCookie(mCookieStore);
			}

			Response response = null;
			try {
				if (sys_TXATTR.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
					// With no transaction URL suffix the params go onto url itself; with one, e.g.
					// url "base" and suffix "path?", params {x=1} give "basepath?x=1".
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
					// POST ignores the transaction URL suffix and sends the params as form pairs
					// to url; null or empty params give a null list.
					ArrayList<BasicNameValuePair> basicNameValuePairs = getBasicNameValuePairs(params);
					response = httpClient.post(url, basicNameValuePairs);
				}
			} catch (HttpException e) {
				// Any HttpException from get or post becomes code "01".
				throw new NetworkException("01");// error "01" throw
													// network errors
			}

			// A submit type that is neither GET nor POST leaves response null and is reported with
			// the same code.
			if (null == response) {
				throw new NetworkException("01");
			}

			// Cookies are saved only after the body has been decoded, passed through subStr and,
			// if checkHtmlErrorPage matches, replaced by retHTMLErrMsg's text; if any of these
			// steps throws, the old store is kept and code "01" is raised.
			try {
				result = response.asString(chartSet, isCallIso_Gbk);
				result = PlatformUtils.subStr(result);
				if (PlatformUtils.checkHtmlErrorPage(result)) {
					result = PlatformUtils.retHTMLErrMsg(result);
				}
				// Save Cookies
				B2BSystem.mCookieStore = httpClient.getCookie();
			} catch (Exception e) {
				throw new NetworkException("01");
			}
		}
		// Cached and network results are both logged at debug level.
		final String info2 = "B2BSystem sendRequest:" + result;
		MbsLogManager.logD(info2);
		return result;
	}
	
	/***
	 * get cookies
	 */
	public static String getCookies() {
		
		String result = "";
		final CookieStore mCookieStore = B2BSystem.mCookieStore;
		
	    // Returns the value of the first cookie named CCBIBS1, or an empty string when there is no
	    // store or no cookie has that name.
	    if ( null == mCookieStore  ){
	    	return result;
	    }else {
	    	List<Cookie> cookieList = mCookieStore.getCookies();
	    	for( Cookie c : cookieList ){
	    		if ("CCBIBS1".equals(c.getName())){
	    			result = c.getValue();
	    			return result;
	    		}
	    	}
	    	return result;
	    }
	}
}
