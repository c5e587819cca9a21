package com.symetor.framework.transaction;

/**
 * A request parameter failed the local check before sending.
 */
public class TransactionParamsCheckException extends TransactionException {

    /**
     * Thrown by send(listener) with the name of the empty parameter in its message.
     */
    public TransactionParamsCheckException(String detailMessage) {
        super(detailMessage);
    }
}
