/*
 * Unchecked exception with no fields or logic of its own; its four constructors hand the message
 * and cause to RuntimeException.
 */
package com.symetor.mobile.platform.exception;

public class UIThreadException extends RuntimeException {

	public static final long serialVersionUID = 1L;

	public UIThreadException() {
		super();
	}

	public UIThreadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UIThreadException(String detailMessage) {
		super(detailMessage);
	}

	public UIThreadException(Throwable throwable) {
		super(throwable);
	}

}
