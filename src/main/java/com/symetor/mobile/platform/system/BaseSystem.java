/*
 * Holds the request plumbing that the system classes share: one lazily created HttpClient per
 * instance with a chosen charset, GET URL building and POST name-value pairs. Subclasses supply
 * the cache check and cached value and may override the request methods, whose defaults here
 * return null. Static fields are shared by every subclass and instance, including the last
 * response headers; setResponseHeaders copies selected header values from them into Constants.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统管理基类
 * 
 */
public abstract class BaseSystem<T> {
	public static final String TAG = "CCB_HttpClient";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	public static HashMap<String, String> mParamsMap;

	/**
	 * Last array passed to setResponseHeaders, shared across all system instances.
	 */
	public static Header[] responseHeaders;

	public static AppInfo mAppInfo;//parameters

	public Context mContext;

	/**
	 * Created lazily by getHttpClient; getParamsUrl reads its charset, so it must exist before a
	 * GET URL is built.
	 */
	public HttpClient httpClient;

	public String mBaseUrl = "";

	public BaseSystem(Context context) {
		this.mContext = context;
	}

	public void setBaseUrl(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	/**
	 * Subclasses return true when fectchFromCache can answer without a network request.
	 */
	public abstract boolean isCache();

	public abstract T fectchFromCache();

	/**
	 * Default returns null; subclasses that send requests override it.
	 */
	public String request_String(String url, HashMap<String, String> params, String chartSet, boolean isCallIso_Gbk) {
		return null;
	}

	public Bitmap request_Bitmap(String url, HashMap<String, String> params) {
		return null;

	}
	
	public Response request_VersionManage(String url, HashMap<String, String> params) {
		return null;
	}

	/**
	 * @param chartSet 字符编码
	 */
	public HttpClient getHttpClient(String chartSet) {
		// One client per instance, reused across calls; only the charset is reset each time, and a
		// null or empty chartSet falls back to UTF-8.
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		if (!TextUtils.isEmpty(chartSet)) {
			httpClient.setChartSet(chartSet);
		} else {
			httpClient.setChartSet("UTF-8");
		}
		httpClient.setHTTP_CONTENT_CHARSET();

		return httpClient;
	}

	public void setHttpClient(HttpClient httpclient) {
		this.httpClient = httpclient;
	}

	/**
	 * @param url	请求url
	 * @param params	参数
	 */
	public String getParamsUrl(String url, HashMap<String, String> params) {

		// Pairs are appended as name=value, each value form-encoded in the charset of this
		// instance's client, so getHttpClient must have run first. Only a url ending in "?"
		// (trailing spaces ignored) lets the first pair skip "&". Example: "a?" with {x=1, y=a b}
		// gives "a?x=1&y=a+b"; "a" gives "a&x=1&y=a+b". Pair order follows HashMap iteration.
		StringBuilder builder = new StringBuilder();
		// 是http请求，拼url
		if (null != params) {
			int i = 0;
			// url是否以“？”结尾
			boolean url_endTag = false;
			// With non-null params a null url is appended as the text "null".
			builder.append(url);
			if (null != url && url.trim().endsWith("?")) {
				url_endTag = true;
			}
			if (null != params && params.size() > 0) {
				String name = "";
				String value = "";
				for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
					name = ((String) iterator.next());
					try {
						// A null value in params is encoded as the text "null"; a charset the
						// platform does not support is reported as NetworkException "01".
						value = URLEncoder.encode(String.valueOf(params.get(name)), httpClient.contentCharset);
					} catch (UnsupportedEncodingException e) {
						throw new NetworkException("01");
					}

					// i guards only the first pair, so it is incremented only on this branch.
					if (i == 0 && url_endTag) {
						// 第一个参数紧跟“？”，不加“＆”
						builder.append(name);
						builder.append("=");
						builder.append(value);
						i++;
					} else {
						builder.append("&");
						builder.append(name);
						builder.append("=");
						builder.append(value);
					}
				}
			}

			return builder.toString();
		} else {
			// With null params no query is added: url comes back unchanged, or as "null" when url
			// is null too.
			return String.valueOf(url);
		}
	}


	/**
	 * 需要使用post方法的要转换为namevaluepair
	 */
	public static ArrayList<BasicNameValuePair> getBasicNameValuePairs(HashMap<String, String> params) {
		// Returns null, not an empty list, for null or empty params; pairs follow HashMap
		// iteration order and keep null values as they are.
		ArrayList<BasicNameValuePair> basicNameValuePairs = null;
		String name = "";
		String value = "";

		if (null != params && !params.isEmpty()) {
			basicNameValuePairs = new ArrayList<>(params.size());
			for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
				name = ((String) iterator.next());
				value = params.get(name);
				basicNameValuePairs.add(new BasicNameValuePair(name, value));
			}
		}
		return basicNameValuePairs;
	}

	public static Header[] getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * Stores the headers for getResponseHeaders and, when the array is not null, copies the
	 * recognised fields into Constants.
	 */
	public static void setResponseHeaders(Header[] headers) {
		BaseSystem.responseHeaders = headers;
		if (null != responseHeaders) {
			setMBSMustPara(responseHeaders);
		}
	}

	/**
	 * 获得网关必须字段
	 */
	public static void setMBSMustPara(Header[] headers) {
		// Names match case-insensitively; an empty value leaves the previous Constants value in
		// place, and a repeated header overwrites the earlier one because entries are applied in
		// array order.
		for (Header header:headers) {
			if("HEAD_SKEY".equalsIgnoreCase(header.getName())){
				if(!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_SKEY = header.getValue();
				}
			}else if("HEAD_MBSKEY".equalsIgnoreCase(header.getName())){
				if(!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_MBSKEY = header.getValue();
				}
			}else if("HEAD_USERID".equalsIgnoreCase(header.getName())){
				if(!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_USERID = header.getValue();
				}
			}else if("HEAD_BRANCHID".equalsIgnoreCase(header.getName())){
				if(!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_BRANCHID = header.getValue();
				}
			}
		}
	}
}
