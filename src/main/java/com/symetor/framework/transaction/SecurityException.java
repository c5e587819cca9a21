/*
 * A TransactionException subtype that passes code, message and cause unchanged, so callers can
 * catch it separately.
 */
package com.symetor.framework.transaction;

public class SecurityException  extends TransactionException {
    public static final long serialVersionUID = 1721212524382752075L;

    public SecurityException(String code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }
}
