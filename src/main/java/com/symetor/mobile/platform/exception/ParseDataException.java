package com.symetor.mobile.platform.exception;

/**
 * The server's reply could not be read as the transaction's data.
 */
public class ParseDataException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public ParseDataException() {
		super();
	}

	/**
	 * Unchecked, like NetworkException, so callers need no throws clause.
	 */
	public ParseDataException(String detailMessage) {
		super(detailMessage);
	}
}
