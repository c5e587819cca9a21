/*
 * Response of the identity and face check. Its constructor registers the nested bean class with
 * the base response as the type of the decrypted body.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.facerecognition.FaceRecognitionBaseResponse;

/**
 * 身份核查与人脸比对响应；解密后的结果为 ZXQYFaceModelVerifyTextBean
 */
public class ZXQYFaceModelVerifyResponse extends FaceRecognitionBaseResponse {

    public ZXQYFaceModelVerifyResponse() {
        setSubJsonBeanClass(ZXQYFaceModelVerifyTextBean.class);
    }

    /**
     * Static nested, so it can be created without an outer response instance.
     */
    public static class ZXQYFaceModelVerifyTextBean extends BaseEnCodeJsonBean {
        /** 结果标志，"0"为通过 */
        public String StrUsInd_1;
    }
}
