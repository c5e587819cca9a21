/*
 * Request object for transaction NCS001, whose reply MbsNCS001Response parses and stores.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * City table of the tip database.
 */
public class MbsNCS001Request extends MbsRequest<MbsNCS001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NCS001";

    public MbsNCS001Request() {
        super(MbsNCS001Response.class);
        // The url is built once, when the request is constructed, from the MBS host and the bank
        // url path.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
