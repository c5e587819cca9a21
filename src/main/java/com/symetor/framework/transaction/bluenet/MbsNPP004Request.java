/*
 * Defines the NPP004 request: annotated public fields carry the transaction code, package name,
 * version and a spare value, and the constructor points the request at the MBS bank address with
 * MbsNPP004Response as the response type.
 */
package com.symetor.framework.transaction.bluenet;

import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.bluenet.util.AppUtils;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

public class MbsNPP004Request extends MbsRequest<MbsNPP004Response> {
    @TransactionRequest.Parameter
    public String txCode = "NPP004";                                      // 页面标识
    @TransactionRequest.Parameter
    public String appName = AppUtils.getPackageName(CcbApplication.getInstance()); // appName
    @TransactionRequest.Parameter
    public String appVersion = EbsSafeManager.getVersion();      // app version
    @TransactionRequest.Parameter()
    public String ccbParam = "";     // 备用字段
    public HashMap<String, String> param;

    /**
     * Field initializers run after super(...) and before init(), so the annotated values exist by
     * the time the URL is set.
     */
    public MbsNPP004Request() {
        super(MbsNPP004Response.class);
        init();
    }

    private void init() {
        this.setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }

    /**
     * Copies the param field into sameLvlJsonValue only when it is non-null.
     */
    @Override
    public void overrideParams() {
        if (param != null) {
            sameLvlJsonValue.putAll(param);
        }
    }

    /**
     * Forwards the map to addTransParams without assigning the param field, so overrideParams
     * skips it unless param is set directly.
     */
    public void setParam(HashMap<String, String> param) {
        this.addTransParams(param);
    }


    @Override
    public void addTransParams(Map<String, String> addParamsMap) {
        super.addTransParams(addParamsMap);
    }
}
