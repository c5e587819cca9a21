/*
 * Normalises the verification responses of two server routes into one bean of strings: the result,
 * the score, the encoded result and the Base64 image the user submitted. generalResultInfo() fills
 * the first three from either an SsrFaceModelVerifyResponse or a FaceUnionFaceModelVerifyResponse.
 * The typed getters then read them, getAuthResult() as a boolean and getAuthScore() as a double
 * that falls back to 0.0. generalResultInfo() never sets the image string, so a caller has to set
 * it separately through setBase64VerifyImageStr().
 */
package com.symetor.framework.transaction.facerecognition.verifyinfo;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelVerifyResponse;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelVerifyResponse;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸校验结果信息，用于通过SSR协议、联盟服务都能获取到校验结果信息
 */
public class FaceVerifyResultInfo {
    public static final String TAG = FaceVerifyResultInfo.class.getSimpleName();

    /**
     * 校验结果
     */
    public String mAuthResultStr;

    /**
     * 人脸校验得分
     */
    public String mAuthScoreStr;

    /**
     * 加密结果
     */
    public String mAuthEncodeResult;

    /**
     * 用户本次输入的人脸信息
     */
    public String mBase64VerifyImageStr;

    public boolean getAuthResult() {
        // The match ignores case: "true" and "TRUE" give true, while null, "" or "1" give false.
        return "true".equalsIgnoreCase(mAuthResultStr);
    }

    public double getAuthScore() {
        try {
            // "85.5" gives 85.5 and "" gives 0.0 through the catch. A null string gives 0.0.
            return null == mAuthScoreStr ? 0.0 : Double.valueOf(mAuthScoreStr);
        } catch (NumberFormatException e) {
            // A malformed score such as "85,5" is logged and read as 0.0 instead of being thrown
            // to the caller.
            MbsLogManager.logE(e.getMessage());
            return 0.0;
        }
    }

    public String getAuthEncodeResult() {
        return mAuthEncodeResult;
    }

    public String getAuthResultStr() {
        return mAuthResultStr;
    }

    public void setAuthResultStr(String authResultStr) {
        this.mAuthResultStr = authResultStr;
    }

    public String getAuthScoreStr() {
        return mAuthScoreStr;
    }

    public void setAuthScoreStr(String authScoreStr) {
        this.mAuthScoreStr = authScoreStr;
    }

    public void setAuthEncodeResult(String authEncodeResult) {
        this.mAuthEncodeResult = authEncodeResult;
    }

    public String getBase64VerifyImageStr() {
        return mBase64VerifyImageStr;
    }

    public void setBase64VerifyImageStr(String base64VerifyImageStr) {
        this.mBase64VerifyImageStr = base64VerifyImageStr;
    }

    @Override
    public String toString() {
        // Prints only the length of the image string, with 0 for null, so logging this object does
        // not dump the whole Base64 image.
        return "FaceVerifyResultInfo{" +
            "mAuthResultStr='" + mAuthResultStr + '\'' +
            ", mAuthScoreStr='" + mAuthScoreStr + '\'' +
            ", mAuthEncodeResult='" + mAuthEncodeResult + '\'' +
            ", mBase64VerifyImageStr.length='" + ((null == mBase64VerifyImageStr) ? 0 : mBase64VerifyImageStr.length()) + '\'' +
            '}';
    }

    /**
     * 根据传入的对象生成一个通用的校验结果信息
     *
     * @param result source对象，可以为null，此时返回空的结果对象
     */
    public static FaceVerifyResultInfo generalResultInfo(SecurityServerTxRouteResponse result) {
        MbsLogManager.logI("generalResultInfo() :  result = " + result + ",");
        FaceVerifyResultInfo verifyResultInfo = new FaceVerifyResultInfo();
        // A null source yields an object whose fields are all null, so getAuthResult() is false
        // and getAuthScore() returns 0.0.
        if (null == result) {
            MbsLogManager.logW("generalResultInfo() : source is null. return empty bean.");
            return verifyResultInfo;
        }
        // The Ssr response keeps the result string at its top level, with the score and the
        // encoded result inside its detail object. When that detail object is null, only the
        // result string is copied, so the score stays null and getAuthScore() returns 0.0.
        if (result instanceof SsrFaceModelVerifyResponse) {
            MbsLogManager.logI("generalResultInfo() : instance of SsrFaceModelVerifyResponse");
            SsrFaceModelVerifyResponse castResult = (SsrFaceModelVerifyResponse) result;
            verifyResultInfo.setAuthResultStr(castResult.getAuthResultStr());
            SsrFaceModelVerifyResponse.FourthLevelResponse authDetailInfo = castResult.getAuthDetailInfo();
            if (null != authDetailInfo) {
                verifyResultInfo.setAuthScoreStr(authDetailInfo.getAuthScoreStr());
                verifyResultInfo.setAuthEncodeResult(authDetailInfo.getAuthEncodeResult());
            }
        } else  if (result instanceof FaceUnionFaceModelVerifyResponse) {
            // The union response keeps all three values in its sub bean; if that bean is null or
            // of another type, nothing is copied. A response of any other class falls through both
            // branches and returns the empty bean.
            MbsLogManager.logI("generalResultInfo() : instance of FaceUnionFaceModelVerifyResponse");
            FaceUnionFaceModelVerifyResponse castResult = (FaceUnionFaceModelVerifyResponse) result;
            SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = castResult.getSubJsonBean();
            if (null != subJsonBean && subJsonBean instanceof FaceUnionFaceModelVerifyResponse.SubBean) {
                FaceUnionFaceModelVerifyResponse.SubBean castSubBean = (FaceUnionFaceModelVerifyResponse.SubBean) subJsonBean;
                verifyResultInfo.setAuthResultStr(castSubBean.getAuthResultStr());
                verifyResultInfo.setAuthScoreStr(castSubBean.getAuthScoreStr());
                verifyResultInfo.setAuthEncodeResult(castSubBean.getAuthEncodeResult());
            }
        }
        MbsLogManager.logI("generalResultInfo() :  verifyResultInfo = " + verifyResultInfo + ",");
        return verifyResultInfo;
    }
}
