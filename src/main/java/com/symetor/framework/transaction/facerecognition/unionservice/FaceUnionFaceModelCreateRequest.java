/*
 * Face-model creation request for the union service, with interface name UnionFaceModelCreate. On
 * top of the union base fields it carries a branch ID, the fixed transaction code 89 and the
 * base64 image set through setImgBase64.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;

/**
 * 人脸识别 -- 人脸建模
 */

public class FaceUnionFaceModelCreateRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelCreateResponse>
{
    /**
     * Interface name sent with the request, playing the same role as txCode in the other request
     * classes.
     */
    @TransactionRequest.Parameter
    public String txCode = "UnionFaceModelCreate";

    /**
     * 分行ID
     */
    @TransactionRequest.Parameter
    public String Br_ID = "";

    /**
     * 字/交易码
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";

    /**
     * 字/ 临时字段-图片base64字符串
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";

    public FaceUnionFaceModelCreateRequest()
    {
        super(FaceUnionFaceModelCreateResponse.class);
    }

    /**
     * Br_ID has no setter here; it stays an empty string unless the public field is assigned
     * directly.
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
