/*
 * Request object for transaction NJH001, which asks for common page configuration for the app
 * version and time stamp it carries.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Common page configuration updated since TIMESTAMP.
 */
public class MbsNJH001Request extends MbsRequest<MbsNJH001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH001";
    /**
     * APP_VER and TIMESTAMP have no ParameterChecker, so send(listener) does not refuse them when
     * null. Because they are required, toMap sends a null value as an empty string.
     */
    @TransactionRequest.Parameter
    public String APP_VER;
    @TransactionRequest.Parameter
    public String TIMESTAMP;
    public MbsNJH001Request() {
        super(MbsNJH001Response.class);
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
