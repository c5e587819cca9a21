package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸识别网关响应基类
 */
public class FaceRecognitionBaseResponse extends SecurityServerTxRouteResponse {
}
