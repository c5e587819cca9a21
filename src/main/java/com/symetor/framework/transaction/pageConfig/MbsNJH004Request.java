/*
 * Request for transaction NJH004. The annotated public fields are its parameters: txCode is preset
 * and the others stay null until the caller sets them. The constructor fixes MbsNJH004Response as
 * the reply type and points the URL at the MBS host followed by the bank path from CcbAddress.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Function configuration updated since TIMESTAMP.
 */
public class MbsNJH004Request extends MbsRequest<MbsNJH004Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH004";
    @TransactionRequest.Parameter
    public String APP_OS;
    @TransactionRequest.Parameter
    public String APP_VER;
    @TransactionRequest.Parameter
    public String DataDic;
    @TransactionRequest.Parameter
    public String TIMESTAMP;
    public MbsNJH004Request() {
        super(MbsNJH004Response.class);
        // The URL is built once, when the request is created, so it uses whatever host CcbAddress
        // returns at that moment.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
