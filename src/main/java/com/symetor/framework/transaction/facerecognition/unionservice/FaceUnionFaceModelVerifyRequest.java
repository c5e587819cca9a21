/*
 * Union-service face comparison request with interface name UnionFaceModelVerify, carrying a
 * branch ID, transaction code 89 and the image to compare. Implementing
 * IFaceVerifyRequestInterface lets callers set the customer number and read the image the same way
 * as for SsrFaceModelVerifyRequest.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;

/**
 * 功能介绍：人脸识别 -- 人脸比对
 */

public class FaceUnionFaceModelVerifyRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelVerifyResponse> implements IFaceVerifyRequestInterface
{

    /**
     * 接口名称
     */
    @TransactionRequest.Parameter
    public String txCode = "UnionFaceModelVerify";

    /**
     * 分行号
     */
    @TransactionRequest.Parameter
    public String Br_ID = "";

    /**
     * 字/交易码
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";


    /**
     * 字/被比对的base64图片
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";


    /**
     * 构造器
     */
    public FaceUnionFaceModelVerifyRequest()
    {
        super(FaceUnionFaceModelVerifyResponse.class);
    }

    /**
     * Stores the string as given; getBase64VerifyImageStr reads the same field back.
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

    @Override
    public void setP6CustId(String p6CustId)
    {
        // Cst_ID is inherited from the union base request, and through the interface this is the
        // way it gets set.
        Cst_ID = p6CustId;
    }

    @Override
    public String getBase64VerifyImageStr()
    {
        // Returns whatever setImgBase64 stored, an empty string by default.
        return base64_Ecrp_Txn_Inf;
    }

}
