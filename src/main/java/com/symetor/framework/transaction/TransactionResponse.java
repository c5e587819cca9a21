package com.symetor.framework.transaction;

/**
 * Base of the parsed replies.
 */
public abstract class TransactionResponse {
}
