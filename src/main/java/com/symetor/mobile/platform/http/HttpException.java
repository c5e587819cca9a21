package com.symetor.mobile.platform.http;

/**
 * An HTTP exchange failed; responseCode is the HTTP status when one arrived, else -1.
 */
public class HttpException extends Exception {
	public static final long serialVersionUID = 1L;

	/**
	 * Stays -1 unless a constructor taking responseCode sets it. HttpClient sets it only for
	 * statuses of 400 and above.
	 */
	public int responseCode = -1;

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, Exception cause, int responseCode) {
		super(msg, cause);
		this.responseCode = responseCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, int responseCode) {
		super(msg);
		this.responseCode = responseCode;
	}

	public HttpException(String msg) {
		super(msg);
	}
}
