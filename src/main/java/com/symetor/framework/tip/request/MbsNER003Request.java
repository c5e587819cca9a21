/*
 * Request object for transaction NER003, whose tip rows MbsNER003Response writes locally.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Tip table of the tip database.
 */
public class MbsNER003Request extends MbsRequest<MbsNER003Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER003";

    public MbsNER003Request() {
        super(MbsNER003Response.class);
        // Uses the MBS host and bank url path, combined once when the request is built.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
