/*
 * Builds the response object from the result's string content and its original stream via
 * parseResult. If that throws, a listener off the UI thread gets a TransactionException naming the
 * code; a UI-thread listener is told through handleInnerParseError and null is returned.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsResult;

public class GenericResponse extends CcbBaseTransactionResponse{

	@SuppressWarnings("unchecked")
	@Override
	public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
		
		mbsResult.getResponseCode();
		String result = mbsResult.getStrContent();
		try {
			return (T) parseResult(result, mbsResult.getOrgInputStream());
		} catch (Throwable e) {
			if (!isUiThreadListener) {//非UI线程交易直接抛出异常
				throw new TransactionException(String.format("交易%s无法创建Response对象", (TextUtils.isEmpty(mTxcode)?"":mTxcode)));
			} else {
				((RunUiThreadResultListener)mResultListener).handleInnerParseError();
				return null;
			}
		}
	}

}
