/*
 * Face comparison request with interface name FaceModelVerify and channel value 0003, carrying the
 * image to compare and the customer name. It implements IFaceVerifyRequestInterface, so code
 * holding it through that interface can set the customer number and read back the image without
 * knowing the concrete class.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;

/**
 * 人脸比对请求
 */

public class SsrFaceModelVerifyRequest extends FaceRecognitionBaseRequest<SsrFaceModelVerifyResponse> implements IFaceVerifyRequestInterface
{
    /**
     * 接口名称
     */
    @TransactionRequest.Parameter
    public String txCode = "FaceModelVerify";

    /**
     * 渠道
     */
    @TransactionRequest.Parameter
    public String Stm_Ahn_ID = "0003";

    /**
     * Transaction code, fixed at 89 as in the creation request.
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";

    /**
     * Base64 image to compare, empty until setImgBase64 is called; getBase64VerifyImageStr returns
     * this same field.
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";

    @TransactionRequest.Parameter
    public String Cst_Nm = "";


    public SsrFaceModelVerifyRequest()
    {
        super(SsrFaceModelVerifyResponse.class);
    }

    public void setImgBase64(String base64_Ecrp_Txn_Inf)
    {
        this.base64_Ecrp_Txn_Inf = base64_Ecrp_Txn_Inf;
    }

    @Override
    public void overrideParams()
    {
        super.overrideParams();

    }

    /**
     * Writes the inherited Cst_ID field, so the value set here becomes the request's customer
     * number.
     */
    @Override
    public void setP6CustId(String p6CustId)
    {
        Cst_ID = p6CustId;
    }

    @Override
    public String getBase64VerifyImageStr()
    {
        return base64_Ecrp_Txn_Inf;
    }
}
