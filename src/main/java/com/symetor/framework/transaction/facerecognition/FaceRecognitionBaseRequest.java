/*
 * Abstract base for face-recognition requests routed through the security server. It presets the
 * parameters every such request shares: the hardware serial read from SecurityServerRequest when
 * the object is built, a fixed transaction type of 0003, and empty customer and credential fields
 * for subclasses or callers to fill in. CrdTp_Cd and Rmrk_1_Rcrd_Cntnt carry a ParameterChecker
 * with notNull set to false, unlike the other fields.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 人脸识别网关接口基类
 */

public abstract class FaceRecognitionBaseRequest<T extends FaceRecognitionBaseResponse> extends SecurityServerTxRouteRequest<T>
{

    /**
     * 硬件串号
     */
    @TransactionRequest.Parameter
    public String HARDWARESN = SecurityServerRequest.getHARDWARESN();

    /**
     * 0003
     */
    @TransactionRequest.Parameter
    public String Txn_TpCd = "0003";

    /**
     * P6客户号
     */
    @TransactionRequest.Parameter
    public String Cst_ID = "";

    /**
     * 子/证件类型
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CrdTp_Cd = "";

    /**
     * 子/证件号码
     */
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    /**
     * 签发机构
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_1_Rcrd_Cntnt = "";

    /**
     * responseClass is passed straight to the superclass, and each subclass supplies the response
     * class that matches its generic type T.
     */
    public FaceRecognitionBaseRequest(Class responseClass)
    {
        super(responseClass);
    }

    /**
     * Adds nothing beyond the superclass behaviour, and the subclasses' overrides also only call
     * up.
     */
    @Override
    public void overrideParams()
    {
        super.overrideParams();

    }

}
