/*
 * Groups the types used by the face verification flow: an abstract result listener, a bean holding
 * the fields of a successful verification, and two enums of error codes with their messages.
 * Nothing here sends a request. The listener also holds a FaceVerifyResultInfo, which is read and
 * written through its accessors. It offers overridable hooks for showing errors and for adjusting
 * the request parameters.
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.framework.transaction.facerecognition.verifyinfo.FaceVerifyResultInfo;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;
import com.symetor.framework.ui.widget.CcbDialogUtil;

public class FaceModelVerifyRequestUtil {
    public static final String TAG = FaceModelVerifyRequestUtil.class.getSimpleName();

    /**
     * 人脸校验结果监听器
     */
    public static abstract class IFaceModelVerifyResultListener {

        /**
         * Public, and also reachable through the getter and setter below; it stays null until
         * something sets it.
         */
        public FaceVerifyResultInfo mFaceVerifyResultInfo;

        public abstract void success(@NonNull VerifySuccessResult successResult);

        /**
         * 处理错误信息的函数，默认使用Dialog弹出，传入context
         */
        public void showErrMsgDialog(Context context, String consultCode, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, consultCode);
        }

        /**
         * Empty by default, so a listener that does not override this method leaves the request
         * interface unchanged.
         */
        public void callOnRequestOverrideParam(IFaceVerifyRequestInterface requestInterface) {

        }

        public FaceVerifyResultInfo getFaceVerifyResultInfo() {
            return mFaceVerifyResultInfo;
        }

        public void setFaceVerifyResultInfo(FaceVerifyResultInfo faceVerifyResultInfo) {
            this.mFaceVerifyResultInfo = faceVerifyResultInfo;
        }
    }

    public static class VerifySuccessResult {
        public String Cmp_Rslt_Ind = "";
        public String Rslt_Ret_Inf = "";

        public String Smlr_Dgr_Cmnt = "";

        public String Sys_Trans_Flow = "";//系统处理流水号
        public String Comm_Auth_Fields = "";//加密校验字段

        public VerifySuccessResult() {

        }

        @Override
        public String toString() {
            // Only Sys_Trans_Flow and Comm_Auth_Fields appear in the output; the other three
            // fields are left out.
            return "VerifySuccessResult{" +
                "Sys_Trans_Flow=" + Sys_Trans_Flow +
                "Comm_Auth_Fields=" + Comm_Auth_Fields +
                '}';
        }
    }

    //错误信息
    public enum ErrType {
        TransParseResultErr("", "解析失败，请联系99999。"),
        AuthScoreTooLow("MCLWa13012000", "您的脸部信息不匹配。"),
        //交易结果返回错误
        ErrorFromTrans("", "");

        /**
         * These fields are mutable, and each enum constant exists only once, so a setter call
         * changes the value seen by every user of that constant. ErrorFromTrans starts with both
         * strings empty.
         */
        public String errCode;
        public String errMsg;

        ErrType(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public String getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    public enum ErrMsgDetail {
        ParseErrFull("MCLWa13012001", "解析失败，请联系99999. (Response is null)"),
        ParseErrAuthDetailInfoNull("MCLWa13012002", "解析失败，请联系99999. (AuthDetailInfo is null)"),
        ParseErrAuthEncodeResultNull("MCLWa13012003", "解析失败，请联系99999. (AuthEncodeResult is null)");
        /**
         * Unlike the fields of ErrType, these values are final and cannot change after the
         * constant is created.
         */
        public final String mErrCode;
        public final String mErrMsg;

        ErrMsgDetail(String errCode, String errMsg) {
            this.mErrCode = errCode;
            this.mErrMsg = errMsg;
        }

        public String getErrCode() {
            return mErrCode;
        }

        public String getErrMsg() {
            return mErrMsg;
        }
    }
}
