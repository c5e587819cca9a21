/*
 * Describes the EZHFaceModelVerify face-model check sent over the unified transaction route. It
 * declares the customer, identity and encrypted-data fields as annotated request parameters. The
 * constructor types the reply as EZHFaceModelVerifyResponse. The route parent supplies the URL,
 * the extra parameters and the reply parsing.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.util.PublicRequestParamterUtil;

public class EZHFaceModelVerifyRequest extends SecurityServerTxRouteRequest<EZHFaceModelVerifyResponse> {
    /**
     * Of the fields below, only CHNL_CUST_NO and Cst_ID carry notNull = false. HARDWARESN is
     * filled from the device id when the object is built, so callers need not set it.
     */
    @TransactionRequest.Parameter
    public String txCode = "EZHFaceModelVerify";

    /**
     * 通道客户号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CHNL_CUST_NO;
    /**
     * 平台系统时间
     */
    @TransactionRequest.Parameter
    public String SYSTEM_TIME;  
    /**
     * 平台流水号
     */
    @TransactionRequest.Parameter
    public String PLAT_FLOW_NO;  
    /**
     * 证件类型
     */
    @TransactionRequest.Parameter
    public String Crdt_TpCd;  
    /**
     * 证件号码
     */
    @TransactionRequest.Parameter
    public String Crdt_No;  
    /**
     * 客户编号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Cst_ID;          
    /**
     * 客户名称
     */
    @TransactionRequest.Parameter
    public String Cst_Nm;  
    /**
     * usind标志2
     */
    @TransactionRequest.Parameter
    public String StrUsInd_2;  
    /**
     * 前置硬件信息
     */
    @TransactionRequest.Parameter
    public String HARDWARESN = PublicRequestParamterUtil.getInstance().getDeviceId(); 
    /**
     * 是base64加密的字段
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf;  
    
    public EZHFaceModelVerifyRequest() {
        super(EZHFaceModelVerifyResponse.class);
    }


    /**
     * Left empty, so this request adjusts nothing at this hook.
     */
    @Override
    public void overrideParams() {
    }
}
