/*
 * Sends each request through a fresh HttpURLConnection, applying the shared header map, a Cookie
 * header built from the cookie store and, for posts, a form body encoded in contentCharset. Reply
 * headers are collected, Set-Cookie values go back into the store, and the headers are handed to
 * BaseSystem before the body is read whole. All of this state lives on the instance, so a setter
 * changes every later request. The body charset follows chartSet only after
 * setHTTP_CONTENT_CHARSET is called.
 */
package com.symetor.mobile.platform.http;

import com.symetor.mobile.platform.system.BaseSystem;
import com.symetor.hce.PBOCHCE.constants.HttpConstants;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's HTTP client: headers and cookies kept across requests, form posts in the
 * transaction's charset. An address without a scheme is taken relative to the app's server.
 */
public class HttpClient {

	public static final int TIMEOUT = 30 * 1000;

	public HashMap<String, String> headers = new HashMap<String, String>();
	public CookieStore cookieStore = new BasicCookieStore();
	public String chartSet = "UTF-8";
	public String contentCharset = "UTF-8";

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setCookie(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public CookieStore getCookie() {
		return cookieStore;
	}

	public void setChartSet(String chartSet) {
		this.chartSet = chartSet;
	}

	/** Request bodies are encoded in the charset set last. */
	public void setHTTP_CONTENT_CHARSET() {
		this.contentCharset = chartSet;
	}

	public Response get(String url) throws HttpException {
		return execute(url, null);
	}

	public Response post(String url, List<? extends NameValuePair> pairs) throws HttpException {
		// A null pair list still posts, with an empty body; only get passes a null body, and a
		// null body is what selects GET.
		String body = pairs == null ? "" : URLEncodedUtils.format(pairs, contentCharset);
		return execute(url, body);
	}

	private Response execute(String url, String body) throws HttpException {
		HttpURLConnection conn = null;
		try {
			URL target = new URL(HttpConstants.onServer(url));
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// Asks for an uncompressed reply, so read receives the body bytes as the server sent
			// them.
			conn.setRequestProperty("Accept-Encoding", "identity");
			String cookies = cookieHeader();
			if (!cookies.isEmpty()) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + contentCharset);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(contentCharset));
				out.close();
			}
			int status = conn.getResponseCode();
			List<Header> headerList = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				// HttpURLConnection lists the status line under a null key, so that entry is
				// skipped.
				if (h.getKey() == null) {
					continue;
				}
				for (String value : h.getValue()) {
					headerList.add(new BasicHeader(h.getKey(), value));
					if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
						keepCookie(value, target.getHost());
					}
				}
			}
			// Error statuses throw before the body is read or the headers are published, but any
			// cookies in the reply have already been stored by then.
			if (status >= 400) {
				throw new HttpException("HTTP " + status, status);
			}
			Header[] responseHeaders = headerList.toArray(new Header[0]);
			BaseSystem.setResponseHeaders(responseHeaders);
			return new Response(status, responseHeaders, read(conn.getInputStream()));
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		if (cookieStore != null) {
			for (Cookie c : cookieStore.getCookies()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(c.getName()).append('=').append(c.getValue());
			}
		}
		return sb.toString();
	}

	private void keepCookie(String setCookie, String host) {
		// Only the name=value part before the first ';' is kept, so attributes such as Path or
		// Expires are dropped; the cookie is scoped to the request host with path '/'. For
		// example, 'A=1; Path=/x' stores A=1.
		String pair = setCookie.split(";", 2)[0];
		int eq = pair.indexOf('=');
		// A value with no name, such as '=x' (eq 0) or 'x' (eq -1), is ignored.
		if (eq <= 0 || cookieStore == null) {
			return;
		}
		BasicClientCookie cookie = new BasicClientCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		cookie.setDomain(host);
		cookie.setPath("/");
		cookieStore.addCookie(cookie);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
