/*
 * Request object for transaction NER001, which fetches the error code table stored by
 * MbsNER001Response.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Error code table of the tip database.
 */
public class MbsNER001Request extends MbsRequest<MbsNER001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER001";

    public MbsNER001Request() {
        super(MbsNER001Response.class);
        // Sent to the MBS host plus bank url path, fixed when the request object is constructed.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
