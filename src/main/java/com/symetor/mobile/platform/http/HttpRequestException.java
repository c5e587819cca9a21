/*
 * Subclass of HttpException that adds no fields or logic; its five constructors forward a message,
 * a cause and an HTTP response code to the matching superclass constructors.
 */
package com.symetor.mobile.platform.http;

/**
 * Class for representing HTTP exception
 */
public class HttpRequestException extends HttpException {

	public static final long serialVersionUID = 1L;

	public HttpRequestException(Exception cause) {
		super(cause);
	}

	public HttpRequestException(String msg, Exception cause, int responseCode) {
		super(msg, cause, responseCode);
	}

	public HttpRequestException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpRequestException(String msg, int responseCode) {
		super(msg, responseCode);
	}

	public HttpRequestException(String msg) {
		super(msg);
	}
}
