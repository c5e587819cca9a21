/*
 * Builds requests for the unified transaction-route endpoint and turns its replies into typed
 * responses. The constructor points the request at the route URL and replaces the inherited
 * result-code key, success value and message key with this route's names. assembleRequestParam
 * adds the transaction code and branch to the parent's parameters. A reply is stripped of line
 * breaks and tabs. It then goes to the response class's own parser when it is not JSON, or to the
 * inherited success/error handling when it is.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易路由统一路径 请求报文
 */
public class SecurityServerTxRouteRequest<T extends CcbBaseTransactionResponse> extends SecurityServerRequest<T> {
	public SecurityServerTxRouteRequest(Class<T> responseClass) {
		super(responseClass);
		setUrl(getCCBCommonTXRouteUrl());
		
		// Replies on this route carry their code under Res_Rtn_Code, and 000000 is the value set
		// as success.
		KEY_TRANS_RESULT_CODE = "Res_Rtn_Code";
		VALUE_TRANS_RESULT_CODE_SUCCESS = "000000";
		KEY_TRANS_RESULT_INFO = "Res_Rtn_Msg";
	}

	
	@Override
	public HashMap<String, String> assembleRequestParam(String ccbParam) {
		HashMap<String, String> requestParam = super.assembleRequestParam(ccbParam);
		requestParam.put("TXCODE", mTxCode);
		requestParam.put("BRANCHID", "110000000");
		return requestParam;
	}
	
	@Override
	public T handleSuccessResponse(MbsResult result) throws TransactionException {
		MbsLogManager.logI("handleSuccessResponse()");
		int responseCode = result
				.getResponseCode();
		String resultStrContent = result
				.getStrContent();
		if (resultStrContent != null) {
			// The stripping comes before both logging and parsing; for example a body of
			// {\n\t"a":1} becomes {"a":1}.
			resultStrContent = resultStrContent.replace("\n", "").replace(
					"\r", "").replace("\t", "");
		}
		MbsLogManager.logI(" responseCode = "
				+ responseCode + ", resultStrContent = "
				+ resultStrContent + ".");
		MbsLogManager.logD("返回报文 = " + resultStrContent + ".");

		JSONObject response = null;
		try {
			response = new JSONObject(resultStrContent);
		} catch (JSONException e) {
			// 非JSON内容，交由响应类自行解析
		}

		try {

			// The response class's parseResult is used only for non-empty text that failed JSON
			// parsing. Any Throwable from either branch, including a failed newInstance, ends in
			// handleParseError.
			if (response == null  && !TextUtils.isEmpty(resultStrContent)) {
				return (T) responseClass.newInstance().parseResult(resultStrContent);
			}else{
				return handleTransSuccessOrError(response);
			}
			

		} catch (Throwable e) {
			e.printStackTrace();
			return handleParseError();
		}
	}
}
