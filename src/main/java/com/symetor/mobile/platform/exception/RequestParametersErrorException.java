/*
 * Unchecked exception that adds no state or behavior of its own; each constructor passes an
 * optional detail message and cause straight to RuntimeException.
 */
package com.symetor.mobile.platform.exception;

public class RequestParametersErrorException extends RuntimeException {

	public static final long serialVersionUID = 1L;

	public RequestParametersErrorException() {
		super();
	}

	public RequestParametersErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RequestParametersErrorException(String detailMessage) {
		super(detailMessage);
	}

	public RequestParametersErrorException(Throwable throwable) {
		super(throwable);
	}

}
