/*
 * Union-service face-model query with interface name UnionFaceModelQuery. Like
 * SsrFaceModelQueryRequest, it adds no fields and treats a missing model as a successful reply,
 * but the union service reports that case with its own error code.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;

/**
 * 人脸识别 -- 人脸模型查询
 */

public class FaceUnionFaceModelQueryRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelQueryResponse>
{
    @TransactionRequest.Parameter
    public String txCode = "UnionFaceModelQuery";

    /**
     * 构造器
     */
    public FaceUnionFaceModelQueryRequest()
    {
        super(FaceUnionFaceModelQueryResponse.class);
    }

    /**
     * 扩展基类中isTransSuccess的判定, 针对建模查询接口，模型不存在的错误码 "XDBTS1001453" 也视为成功
     * @param baseCode
     * @param baseDesc
     * @return
     */
    @Override
    public boolean isTransSuccess(String baseCode, String baseDesc)
    {
        // Returns true on a base success or when the code equals XDBTS1001453; the code
        // XDBTS0040100 used by SsrFaceModelQueryRequest is not accepted here.
        return super.isTransSuccess(baseCode, baseDesc) || ErrorCode.MODEL_NO_EXIST.equals(baseCode);
    }

    /**
     * 错误码对照
     */
    public static class ErrorCode{
        /**
         * 该人脸信息对应模型不存在
         */
        public static final String MODEL_NO_EXIST = "XDBTS1001453";
    }
}
