/*
 * Posts version-check parameters as form name/value pairs to the given url and returns the raw
 * Response, with nothing cached.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

/**
 * Version checks (channel "6", requests carrying APP_VERSION): the parameters are posted to the
 * channel's address and the whole reply is returned.
 */
public class VersionManageSystem extends BaseSystem<Object> {

	public static VersionManageSystem versionManageSystem;

	public VersionManageSystem(Context context) {
		super(context);
	}

	/**
	 * Returns one shared instance built with the context of the first call.
	 */
	public static VersionManageSystem getVersionManageSystem(Context context, HashMap<String, String> params) {
		if (versionManageSystem == null) {
			versionManageSystem = new VersionManageSystem(context);
		}
		return versionManageSystem;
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
	public Response request_VersionManage(String url, HashMap<String, String> params) {
		try {
			// An HttpException is rethrown as the unchecked NetworkException, so callers see no
			// Response when the post fails.
			return getHttpClient(null).post(url, getBasicNameValuePairs(params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
	}
}
