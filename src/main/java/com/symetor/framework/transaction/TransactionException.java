/*
 * Checked exception for server-access failures that adds a string code and an ExceptionType to the
 * message and cause. The code defaults to the empty string and the type to TRANS_EXCEPTION; only
 * the four-argument constructor or the setters change the type.
 */
package com.symetor.framework.transaction;

/**
 * 访问服务器端的异常<br/>
 */
public class TransactionException extends Exception {
    public enum ExceptionType {
        /**
         * 网络超时
         */
        CONNECTION_TIMEOUT,
        /**
         * 解析错误
         */
        PARSE_ERROR,
        /**
         * 交易错误
         */
        TRANS_EXCEPTION;
    }

    /**
     * Stays empty rather than null unless a constructor or setCode passes null;
     * RunUiThreadResultListener tests it with TextUtils.isEmpty.
     */
    public String code = "";
    public ExceptionType mType = ExceptionType.TRANS_EXCEPTION;

    public TransactionException() {
        super();
    }

    public TransactionException(String detailMessage) {
        super(detailMessage);
    }

    public TransactionException(String code, String detailMessage, ExceptionType type, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
        this.mType = type;
    }

    public TransactionException(String code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public TransactionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TransactionException(Throwable throwable) {
        super(throwable);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ExceptionType getType() {
        return mType;
    }

    public void setType(ExceptionType type) {
        this.mType = type;
    }
}
