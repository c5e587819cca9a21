/*
 * Face-model query request with interface name FaceModelQuery. It adds no fields of its own and
 * widens the success test so that a missing-model reply also counts as success.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;

/**
 * 人脸数据查询请求
 */

public class SsrFaceModelQueryRequest extends FaceRecognitionBaseRequest<SsrFaceModelQueryResponse>
{
    /**
     * 接口名称
     */
    @TransactionRequest.Parameter
    public String txCode = "FaceModelQuery";

    /**
     * 构造器
     */
    public SsrFaceModelQueryRequest()
    {
        super(SsrFaceModelQueryResponse.class);
    }

    /**
     * 扩展基类中isTransSuccess的判定, 针对建模查询接口，模型不存在的错误码 "XDBTS0040100" 也视为成功
     * @param baseCode
     * @param baseDesc
     * @return
     */
    @Override
    public boolean isTransSuccess(String baseCode, String baseDesc)
    {
        // Returns true if the base test passes or if the code equals MODEL_NO_EXIST. A null
        // baseCode does no harm because equals is called on the constant, so the result simply
        // falls back to the base test.
        return super.isTransSuccess(baseCode, baseDesc) || ErrorCode.MODEL_NO_EXIST.equals(baseCode);
    }

    /**
     * 错误码对照
     */
    public static class ErrorCode{
        /**
         * 该人脸信息对应模型不存在
         */
        public static final String MODEL_NO_EXIST = "XDBTS0040100";
    }
}
