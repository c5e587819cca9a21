/*
 * Parses a face-comparison reply in four levels. The base parser builds the outer response, its
 * encrypted inner string is decrypted, and Gson reads that text as a second-level object. The
 * second level's MEDM_AU_SET holds a third-level JSON string, and that level's RESULT holds a
 * fourth-level JSON string. The second level supplies the pass/fail text kept in Rslt_Ret_Inf, and
 * the fourth level supplies the score and detail fields. Parsing stops at the first missing or
 * empty level and returns what it has so far, so fourthLevelResponse may be null.
 */
package com.symetor.framework.transaction.facerecognition;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.TransactionException;

import com.google.gson.Gson;

/**
 * 功能介绍：人脸比对获取响应数据
 * <p>
 * 逻辑处理:按照自带body--二级--三级--四级规则，逐层解析
 */

public class SsrFaceModelVerifyResponse extends FaceRecognitionBaseResponse
{
    /**
     * 自定义的Rslt_Ret_Inf（选择手持身份证或外部影像源的结果true/false）
     */
    public String Rslt_Ret_Inf;

    /**
     * 内部业务对象--四级响应类
     */
    public FourthLevelResponse fourthLevelResponse;

    /**
     * Called from parseResult with the second-level authentication text. It stays null when
     * decryption or the second level fails.
     */
    public void setRslt_Ret_Inf(String rslt_Ret_Inf)
    {
        Rslt_Ret_Inf = rslt_Ret_Inf;
    }

    public void setFourthLevelResponse(FourthLevelResponse fourthLevelResponse)
    {
        this.fourthLevelResponse = fourthLevelResponse;
    }

    /**
     * 四级内部对象，校验结果的详细信息
     * @return
     */
    public FourthLevelResponse getAuthDetailInfo()
    {
        // May be null: it is set only when all three inner levels were present, and even then Gson
        // can yield null for the fourth-level text.
        return this.fourthLevelResponse;
    }

    @Override
    public <T> T parseResult(String resultStr) throws TransactionException
    {

        // The base class builds the outer object. The result is an unchecked T, so the instanceof
        // test below guards the casts that follow.
        T obj = super.parseResult(resultStr);

        // If the base parser returned any other type, or null, it is passed back untouched.
        if (!(obj instanceof SsrFaceModelVerifyResponse))
        {
            return obj;
        }

        //原报文信息
        String decodeStr = EbsSafeManager.getDecryptString(((SsrFaceModelVerifyResponse) obj).getResultEncodeInfo());
        // A null decryption result ends parsing here, leaving both Rslt_Ret_Inf and
        // fourthLevelResponse unset.
        if (decodeStr == null)
        {
            return obj;
        }
        // Logs only that decryption happened, not the decrypted text.
        MbsLogManager.logI("返回内层报文已解密.");


        //解析二级
        SecondLevelResponse secondLevelResponse = new Gson().fromJson(decodeStr, SecondLevelResponse.class);

        // TextUtils.isEmpty treats null and "" alike. Without an auth result there is nothing to
        // store, and without MEDM_AU_SET there is no third level to parse.
        if (secondLevelResponse == null || TextUtils.isEmpty(secondLevelResponse.getAuthResult()) || TextUtils.isEmpty(secondLevelResponse.getThirdLevelResponse()))
        {
            return obj;
        }

        //给响应设置身份判定结果
        ((SsrFaceModelVerifyResponse) obj).setRslt_Ret_Inf(secondLevelResponse.getAuthResult());

        //三级数据（又是一层JSON字符串）
        String thirdLevelStr = secondLevelResponse.getThirdLevelResponse();
        //解析三级:转实体，从RESULT中获取四级数据
        ThirdLevelResponse thirdLevelResponse = new Gson().fromJson(thirdLevelStr, ThirdLevelResponse.class);
        // Reaching this point means the auth result is already stored. An empty RESULT therefore
        // leaves a response with an auth result but no detail object.
        if (thirdLevelResponse == null || TextUtils.isEmpty(thirdLevelResponse.getRESULT()))
        {
            return obj;
        }
        String fourthLevelStr = thirdLevelResponse.getRESULT();

        //解析四级:转实体
        FourthLevelResponse fourthLevelResponse = new Gson().fromJson(fourthLevelStr, FourthLevelResponse.class);

        ((SsrFaceModelVerifyResponse) obj).setFourthLevelResponse(fourthLevelResponse);

        // Gson syntax exceptions from malformed inner JSON are unchecked and are not caught here,
        // so they propagate out of parseResult.
        return obj;
    }

    /**
     * 获取最外层的认证结果（选择手持身份证或外部影像源的结果True/False，自定义）
     * @return
     */
    public boolean getAuthResult()
    {
        // Only the exact lowercase string true gives true; True, null or any other text gives
        // false.
        return "true".equals(Rslt_Ret_Inf);
    }

    /**
     * 获取最外层的字符串认证结果（选择手持身份证或外部影像源的结果true/false）
     * @return
     */
    public String getAuthResultStr()
    {
        // Raw text, null if parsing stopped before the second level.
        return Rslt_Ret_Inf;
    }

    /**
     * 二级响应类(内层响应类的第一层，获取身份判定结果)
     */
    public static class SecondLevelResponse
    {
        /**
         * 字/终端主机间报文-4 0-交易不成功 1-交易成功主机在T16栏回送交易结果，success为功能请求成功-原结果
         */
        public String Rslt_Ret_Inf;

        /**
         * MEDM_AU_SET  三层内部业务对象
         */
        public String MEDM_AU_SET;

        /**
         * 身份判定结果
         *
         * @return true/false
         */
        public String getAuthResult()
        {
            return Rslt_Ret_Inf;
        }

        /**
         * 获取三级JSON字符串信息
         * @return
         */
        public String getThirdLevelResponse()
        {
            // The third level arrives as a JSON string inside this field, not as a nested object,
            // which is why parseResult runs a second Gson pass on it.
            return MEDM_AU_SET;
        }
    }

    /**
     * 三级响应类(内层响应类的第二层)
     */
    public static class ThirdLevelResponse
    {

        /**
         * RESULT  四层内部业务对象
         */
        public String RESULT;


        /**
         * 获取四级JSON字符串信息
         * @return
         */
        public String getRESULT()
        {
            // Holds the fourth-level JSON as text, so it needs a third Gson pass.
            return RESULT;
        }


        public void setRESULT(String RESULT)
        {
            this.RESULT = RESULT;
        }

    }

    /**
     * 四级响应类(内层响应类的第三层，获取识别结果)
     */
    public static class FourthLevelResponse
    {
        public static final String TAG = FourthLevelResponse.class.getSimpleName();
        /**
         * 字/识别的置信度 --原结果
         */
        public String Rslt_Ret_Inf1;
        /**
         * AES 加密后，再BASE64编码后的识别结果
         */
        public String Enc_Rslt_Info;


        /**
         * 字/交易码
         */
        public String base64_ECD_Txn_Inf;

        /**
         * 子/证件类型
         */
        public String CrdTp_Cd;

        /**
         * 子/证件号码
         */
        public String Crdt_No;

        /**
         * /临时字段-图片base64
         */
        public String base64_Ecrp_Txn_Inf;

        /**
         * 字/客户姓名
         */
        public String Cst_Nm;

        /**
         * 客户号
         */
        public String Cst_ID;

        /**
         * 识别附加码
         */
        public String Rmrk_1_Rcrd_Cntnt;

        /**
         * 人脸识别的分数
         *
         * @return 0-100 0分表示完全不像，100分则表示完全像
         */
        public double getAuthScore()
        {
            // Defaults to 0 when Rslt_Ret_Inf1 is null or not a number. For example, "87.5" gives
            // 87.5, while "abc" logs the parse error and gives 0.
            double dScore = 0;
            try
            {
                if (Rslt_Ret_Inf1 != null)
                {
                    dScore = Double.valueOf(Rslt_Ret_Inf1);
                }
            } catch (NumberFormatException e)
            {
                MbsLogManager.logE(e.getMessage());
            }
            return dScore;
        }

        /**
         * 得到Rslt_Ret_Inf1数值（原结果）
         *
         * @return
         */
        public String getAuthScoreStr()
        {
            // The same raw string the score is parsed from, null if absent.
            return getRslt_Ret_Inf1();
        }

        /**
         * AES 加密后，再BASE64编码后的识别结果
         *
         * @return 加密解析后的字段，在传输之前，原字符串信息已经进行过AES加密和BASE64加密
         */
        public String getAuthEncodeResult()
        {
            // Returned as received; this class does not decrypt it.
            return Enc_Rslt_Info;
        }

        public String getRmrk_1_Rcrd_Cntnt()
        {
            return Rmrk_1_Rcrd_Cntnt;
        }

        public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt)
        {
            Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
        }

        public String getEnc_Rslt_Info()
        {
            return Enc_Rslt_Info;
        }

        public void setEnc_Rslt_Info(String enc_Rslt_Info)
        {
            Enc_Rslt_Info = enc_Rslt_Info;
        }

        public String getBase64_ECD_Txn_Inf()
        {
            return base64_ECD_Txn_Inf;
        }

        public void setBase64_ECD_Txn_Inf(String base64_ECD_Txn_Inf)
        {
            this.base64_ECD_Txn_Inf = base64_ECD_Txn_Inf;
        }

        public String getCrdTp_Cd()
        {
            return CrdTp_Cd;
        }

        public void setCrdTp_Cd(String crdTp_Cd)
        {
            CrdTp_Cd = crdTp_Cd;
        }

        public String getCrdt_No()
        {
            return Crdt_No;
        }

        public void setCrdt_No(String crdt_No)
        {
            Crdt_No = crdt_No;
        }

        public String getBase64_Ecrp_Txn_Inf()
        {
            return base64_Ecrp_Txn_Inf;
        }

        public void setBase64_Ecrp_Txn_Inf(String base64_Ecrp_Txn_Inf)
        {
            this.base64_Ecrp_Txn_Inf = base64_Ecrp_Txn_Inf;
        }

        public String getCst_Nm()
        {
            return Cst_Nm;
        }

        public void setCst_Nm(String cst_Nm)
        {
            Cst_Nm = cst_Nm;
        }

        public String getCst_ID()
        {
            return Cst_ID;
        }

        public void setCst_ID(String p6Cst_ID)
        {
            Cst_ID = p6Cst_ID;
        }

        public String getRslt_Ret_Inf1()
        {
            return Rslt_Ret_Inf1;
        }

        public void setRslt_Ret_Inf1(String rslt_Ret_Inf1)
        {
            Rslt_Ret_Inf1 = rslt_Ret_Inf1;
        }
    }
}
