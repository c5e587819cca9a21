/*
 * EbsP3Request variant that also sends a resType parameter, default jsp, and in overrideParams
 * switches the URL to targetUrl with PT_STYLE 8.
 */
package com.symetor.framework.transaction.ebank;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionRequest;

public class Ebsb2bRequest<T extends CcbBaseTransactionResponse> extends EbsP3Request<T> {

    @TransactionRequest.Parameter
    public String resType = "jsp";
    public String targetUrl = "";

    public Ebsb2bRequest(Class<T> responseClass) {
        super(responseClass);
    }

    @Override
    public void overrideParams() {
        // targetUrl must be set before this runs, or the URL becomes empty.
        setUrl(targetUrl);
        PT_STYLE = "8";
    }

}
