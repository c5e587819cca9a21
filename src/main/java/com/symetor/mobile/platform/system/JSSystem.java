/*
 * Keeps one shared instance and a static cookie store so that a session carries across calls.
 * request_String gets a client for the charset from the base class, reuses the saved cookies,
 * posts the parameters, trims the reply text with PlatformUtils.subStr and then saves the client's
 * cookies. Any failure becomes a NetworkException with code "01".
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Requests without a transaction code (channel "4"): the parameters are posted to the channel's
 * address and the reply text is returned.
 */
public class JSSystem extends BaseSystem<Object> {

	public static JSSystem jsSystem;
	public static CookieStore mCookieStore;

	public JSSystem(Context context) {
		super(context);
	}

	/**
	 * params is ignored, and the context is used only on the first call, when the instance is
	 * created.
	 */
	public static JSSystem getJSSystem(Context context, HashMap<String, String> params) {
		if (jsSystem == null) {
			jsSystem = new JSSystem(context);
		}
		return jsSystem;
	}

	@Override
	public boolean isCache() {
		return false;
	}

	@Override
	public Object fectchFromCache() {
		return null;
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String chartSet, boolean isCallIso_Gbk) {
		HttpClient httpClient = getHttpClient(chartSet);
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		try {
			Response response = httpClient.post(url, getBasicNameValuePairs(params));
			String result = PlatformUtils.subStr(response.asString(chartSet, isCallIso_Gbk));
			// Runs only after a successful read. Once a store has been set above, the client holds
			// that same object, so this assignment mostly matters for the first request.
			mCookieStore = httpClient.getCookie();
			return result;
		} catch (HttpException e) {
			throw new NetworkException("01");
		} catch (Exception e) {
			throw new NetworkException("01");
		}
	}

	public static String getCookies() {
		if (mCookieStore == null) {
			return "";
		}
		for (Cookie c : mCookieStore.getCookies()) {
			// Returns just the value of the CCBIBS1 cookie, not a full Cookie header, and an empty
			// string when there is no store or no such cookie.
			if ("CCBIBS1".equals(c.getName())) {
				return c.getValue();
			}
		}
		return "";
	}
}
