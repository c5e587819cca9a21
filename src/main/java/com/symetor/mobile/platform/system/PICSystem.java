/*
 * Fetches a picture over HTTP and decodes it into a Bitmap, keeping cookies in one static store
 * that carries over from one request to the next. request_Bitmap hands that store to the client
 * when it is set, saves the client's cookies after each successful get, and getCookies reads one
 * named cookie from it. Results are never cached.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Pictures (channel "5", requests carrying PIC_URL): the picture at the channel's address with
 * the parameters, or at PIC_URL when the channel has none.
 */
public class PICSystem extends BaseSystem<Object> {

	public static PICSystem picSystem;
	public static CookieStore mCookieStore;

	public PICSystem(Context context) {
		super(context);
	}

	/**
	 * Returns one shared instance, built with the context of the first call; later contexts do not
	 * replace it.
	 */
	public static PICSystem getPicSystem(Context context, HashMap<String, String> params) {
		if (picSystem == null) {
			picSystem = new PICSystem(context);
		}
		return picSystem;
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
	public Bitmap request_Bitmap(String url, HashMap<String, String> params) {
		HttpClient httpClient = getHttpClient(null);
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		// TextUtils.isEmpty is true for null as well as "", and in either case the address is
		// taken whole from PIC_URL; otherwise getParamsUrl joins url and params.
		String address = TextUtils.isEmpty(url) ? params.get("PIC_URL") : getParamsUrl(url, params);
		try {
			Response response = httpClient.get(address);
			// Cookies are stored only after a get that did not throw, so a failed request leaves
			// the previous store in place.
			mCookieStore = httpClient.getCookie();
			return BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
		} catch (HttpException e) {
			// NetworkException is thrown here without a throws clause, so it is unchecked and
			// callers get no Bitmap on an HTTP failure.
			throw new NetworkException("01");
		}
	}

	/**
	 * Gives the value of the first cookie named CCBIBS1, or an empty string when no request has
	 * stored cookies yet or none matches.
	 */
	public static String getCookies() {
		if (mCookieStore == null) {
			return "";
		}
		for (Cookie c : mCookieStore.getCookies()) {
			if ("CCBIBS1".equals(c.getName())) {
				return c.getValue();
			}
		}
		return "";
	}
}
