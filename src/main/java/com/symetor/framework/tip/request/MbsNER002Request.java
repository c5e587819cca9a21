/*
 * Request object for transaction NER002, tied to MbsNER002Response for the error navigation data.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Error navigation table of the tip database.
 */
public class MbsNER002Request extends MbsRequest<MbsNER002Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER002";

    public MbsNER002Request() {
        super(MbsNER002Response.class);
        // The target url, MBS host followed by the bank url path, is set once in the constructor.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
