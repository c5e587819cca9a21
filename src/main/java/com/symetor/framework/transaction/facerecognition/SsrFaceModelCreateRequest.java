/*
 * Face-model creation request. It fixes the interface name to FaceModelCreate and the transaction
 * code field to 89, and adds the customer name and the base64 image string to the base fields.
 * Callers supply the image through setImgBase64.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;

/**
 * 人脸建模请求
 */

public class SsrFaceModelCreateRequest extends FaceRecognitionBaseRequest<SsrFaceModelCreateResponse>
{

    /**
     * 接口名称
     */
    @TransactionRequest.Parameter
    public String txCode = "FaceModelCreate";

    /**
     * 字/交易码
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";

    /**
     * 字/姓名
     */
    @TransactionRequest.Parameter
    public String Cst_Nm = "";

    /**
     * 字/临时字段-图片base64字符串
     */

    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";

    public SsrFaceModelCreateRequest()
    {
        super(SsrFaceModelCreateResponse.class);
    }

    /**
     * Stores the string as given, with no encoding or check done here.
     */
    public void setImgBase64(String base64_Ecrp_Txn_Inf)
    {
        this.base64_Ecrp_Txn_Inf = base64_Ecrp_Txn_Inf;
    }

    @Override
    public void overrideParams()
    {
        super.overrideParams();

    }

}
