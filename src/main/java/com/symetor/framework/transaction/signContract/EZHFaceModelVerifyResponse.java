package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸比对响应
 */
public class EZHFaceModelVerifyResponse extends SecurityServerTxRouteResponse {
}
