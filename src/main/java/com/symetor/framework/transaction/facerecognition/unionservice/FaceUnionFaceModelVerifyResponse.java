/*
 * Face comparison response for the union service. The constructor registers SubBean with the base
 * class as the sub-JSON bean type, and getSubJsonBean hands back an empty SubBean when the base
 * has none. SubBean turns the match flag and the score strings into a boolean and a double.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseResponse;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 功能介绍：人脸识别 -- 人脸比对响应
 */

public class FaceUnionFaceModelVerifyResponse extends FaceUnionServiceBaseResponse
{

    public static final String TAG = FaceUnionFaceModelVerifyResponse.class.getSimpleName();

    public FaceUnionFaceModelVerifyResponse()
    {
        super.setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString()
    {
        // Goes through getSubJsonBean, so sub-bean text is appended even when nothing was parsed.
        return "FaceUnionFaceModelVerifyResponse{" +
                "}"+getSubJsonBean();
    }

    @NonNull
    @Override
    public SecurityServerTxRouteResponse.BaseEnCodeJsonBean getSubJsonBean()
    {
        SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // A fresh SubBean is returned but not stored, so each call with no parsed bean gives a new
        // object whose fields are all empty strings.
        if (subJsonBean == null)
        {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }

    /**
     * 子/比对是否匹配
     * 子/比对结果描述
     * 子/比对结果分数，分数越大匹配度越高
     * 子/AES 加密后，再BASE64编码后的识别结果
     */
    public static class SubBean extends SecurityServerTxRouteResponse.BaseEnCodeJsonBean
    {
        /**
         * 子/比对是否匹配
         */
        public String Cmp_Rslt_Ind = "";

        /**
         * 子/比对结果描述
         */
        public String Rslt_Ret_Inf = "";

        /**
         * 子/比对结果分数，分数越大匹配度越高
         */
        public String Smlr_Dgr_Cmnt = "";

        /**
         * 子/AES 加密后，再BASE64编码后的识别结果
         */

        public String Enc_Rslt_Info= "";


        /**
         * 身份判定结果
         * @return
         */
        public boolean getAuthResult(){
            // Only the exact lowercase string true gives true; the default empty string gives
            // false.
            return "true".equals(Cmp_Rslt_Ind);
        }


        public String getAuthResultStr(){
            return Cmp_Rslt_Ind;
        }


        public double getAuthScore(){
            double dScore = 0;
            try
            {
                // The field defaults to an empty string, which Double.valueOf rejects with
                // NumberFormatException, so an unset score is logged and gives 0. For example,
                // "92.3" gives 92.3.
                dScore = Double.valueOf(Smlr_Dgr_Cmnt);
            } catch (NumberFormatException e)
            {
                MbsLogManager.logE(e.getMessage());
            }
            return dScore;
        }

        /**
         * 识别的分数
         */

        public String getAuthScoreStr(){
            // Raw score string, empty by default.
            return Smlr_Dgr_Cmnt;
        }


        /**
         * AES 加密后，再BASE64编码后的识别结果
         * @return 加密解析后的字段，在传输之前，原字符串信息已经进行过AES加密和BASE64加密
         */
        public String getAuthEncodeResult(){

            // Returned as received, without any decryption here.
            return Enc_Rslt_Info;
        }


        @Override
        public String toString()
        {
            return "SubBean{" +
                    "Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                    ", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    ", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
                    '}';
        }
    }


}
