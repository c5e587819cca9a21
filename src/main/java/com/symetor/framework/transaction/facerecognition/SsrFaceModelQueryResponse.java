package com.symetor.framework.transaction.facerecognition;

/**
 * 人脸模型查询响应
 */
public class SsrFaceModelQueryResponse extends FaceRecognitionBaseResponse {
}
