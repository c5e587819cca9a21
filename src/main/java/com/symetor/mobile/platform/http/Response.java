package com.symetor.mobile.platform.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * One HTTP reply: status, headers and body.
 */
public class Response {

	public int statusCode;
	public Header[] headers;
	public byte[] body;

	public Response(int statusCode, Header[] headers, byte[] body) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}

	/**
	 * The body as text: GBK when isGbk is set (the CallISO_GBK transactions), else the given
	 * charset, UTF-8 when none is given.
	 */
	public String asString(String charset, boolean isGbk) throws UnsupportedEncodingException {
		if (isGbk) {
			// isGbk takes precedence over any given charset.
			return new String(body, "GBK");
		}
		// An unknown charset name throws UnsupportedEncodingException.
		return new String(body, charset == null || charset.isEmpty() ? "UTF-8" : charset);
	}
}
