package com.symetor.mobile.platform.exception;

/**
 * The server could not be reached or read; the message is the platform's error code.
 */
public class NetworkException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	/**
	 * The message carries the platform error code, such as "01" from JSSystem.
	 */
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
