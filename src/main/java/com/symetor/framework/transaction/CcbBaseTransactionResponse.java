/*
 * Turns an HTTP reply into this response object. The four-argument parseResult records the
 * request, transaction code and listener, then calls parseNormal. parseNormal returns null for a
 * missing or non-200 reply and otherwise passes the text on to Gson. Gson fills this instance's
 * own public fields rather than creating a new object.
 */
package com.symetor.framework.transaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parsed reply. parseResult(MbsResult, ...) keeps the request context, then parseNormal reads the
 * reply; parseResult(String) fills this object's public fields from the JSON text.
 */
public class CcbBaseTransactionResponse extends TransactionResponse {

    /**
     * Transient, like the three fields below it, so Gson neither fills nor clears these request
     * context fields when it parses the reply.
     */
    public transient TransactionRequest mRequest;
    public transient ResultListener mResultListener;
    public transient boolean isUiThreadListener;
    public transient String mTxcode;

    public <T> T parseResult(MbsResult mbsResult, TransactionRequest request, String txCode, ResultListener listener) throws TransactionException {
        mRequest = request;
        mTxcode = txCode;
        mResultListener = listener;
        // Set before parsing starts, so the parse code can already read it; true only for a
        // RunUiThreadResultListener.
        isUiThreadListener = listener instanceof RunUiThreadResultListener;
        return parseNormal(mbsResult);
    }

    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        // A null result or any status other than 200, such as 500, yields null rather than an
        // exception.
        if (mbsResult == null || mbsResult.getResponseCode() != 200) {
            return null;
        }
        // The raw input stream is ignored here; only the string content is parsed.
        return parseResult(mbsResult.getStrContent(), mbsResult.getOrgInputStream());
    }

    public <T> T parseResult(String result, InputStream inputStream) throws TransactionException {
        return parseResult(result);
    }

    @SuppressWarnings("unchecked")
    public <T> T parseResult(String result) throws TransactionException {
        final Object self = this;
        // The InstanceCreator gives Gson this very object for the runtime class, so fromJson fills
        // it and returns it.
        Gson gson = new GsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return self;
            }
        }).create();
        try {
            return (T) gson.fromJson(result, getClass());
        } catch (RuntimeException e) {
            // Gson syntax errors are runtime exceptions. With mTxcode NER001 the message names
            // NER001, and the code slot is left empty when none was recorded.
            throw new TransactionException(String.format("交易%s报文解析失败", mTxcode == null ? "" : mTxcode), e);
        }
    }
}
