package com.symetor.framework.transaction;

/**
 * The same transaction was sent again while it is still running.
 */
public class TransactionRepeatSendException extends TransactionException {

    /**
     * Thrown by send(listener) when its txCode already has a running request.
     */
    public TransactionRepeatSendException(String detailMessage) {
        super(detailMessage);
    }
}
