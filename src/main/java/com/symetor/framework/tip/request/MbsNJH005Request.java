/*
 * Request object for transaction NJH005, whose page flow rows MbsNJH005Response stores.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * Page flow table of the tip database.
 */
public class MbsNJH005Request extends MbsRequest<MbsNJH005Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH005";

    public MbsNJH005Request() {
        super(MbsNJH005Response.class);
        // The url comes from the MBS host and bank url path and is fixed in the constructor.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }
}
