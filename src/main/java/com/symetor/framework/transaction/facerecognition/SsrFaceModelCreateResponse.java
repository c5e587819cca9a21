package com.symetor.framework.transaction.facerecognition;

/**
 * 人脸建模响应
 */
public class SsrFaceModelCreateResponse extends FaceRecognitionBaseResponse {
}
