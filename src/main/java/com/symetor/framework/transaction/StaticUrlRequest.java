/*
 * Sends a GET to the request's fixed URL without a transaction code and parses the result into the
 * declared response class. send(listener) keeps the listener so the synchronous send() can hand it
 * to parseResult.
 */
package com.symetor.framework.transaction;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.util.CcbContextUtils;

/**
 * 无txCode 固定URL的同步请求
 */
public class StaticUrlRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    public ResultListener mResultListener;

    public StaticUrlRequest(Class<T> responseClass) {
        super(responseClass);
    }

    @Override
    public void send(ResultListener<T> listener) {
        super.send(listener);
        mResultListener = listener;
    }

    @Override
    public T send() throws TransactionException {
        com.symetor.common.net.httpconnection.MbsRequest request = new com.symetor.common.net.httpconnection.MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        // A zero offset keeps MbsRequest's default socket timeout.
        if (mRequestTimeOutOffset != 0) {
            request.soTimeOut = mRequestTimeOutOffset;
        }
        request.setUrl(getUrl());
        request.setMethod("GET");
        // 请求
        MbsResult mbsResult = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);

        // 接下来通过反射实例化需要解析的实体类
        try {
            // responseClass needs an accessible no-argument constructor. Any reflection or parse
            // failure becomes a TransactionException that carries only the message, without the
            // cause.
            T t = (T) responseClass.newInstance().parseResult(mbsResult, this, "", mResultListener);
            return t;
        } catch (Exception ex) {
            throw new TransactionException(ex.getMessage());
        }
    }

}
