/*
 * Models the reply to the identity check. The constructor registers SubBean as the type of the
 * nested JSON payload. getSubJsonBean hands that payload to callers, or an empty SubBean when none
 * is present. Callers can then cast the result and read the match flag, message, similarity score
 * and trace number without a null check.
 */
package com.symetor.framework.transaction.indentityverify;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 外部渠道网络安全中心-身份核验响应（ZHCHIdentityVerify）
 */
public class ZHCHIdentityVerifyResponse extends SecurityServerTxRouteResponse {

    public final static String TAG = ZHCHIdentityVerifyResponse.class.getSimpleName();

    public ZHCHIdentityVerifyResponse() {
        super();
        // Registering SubBean here is what lets callers cast getSubJsonBean's result to SubBean.
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        return "ZHCHIdentityVerifyResponse{}" + getSubJsonBean();
    }

    @NonNull
    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean baseEnCodeJsonBean = super.getSubJsonBean();
        // The fallback SubBean is not stored. Each call made without a payload builds a new
        // instance whose fields are all empty strings.
        if (baseEnCodeJsonBean == null) {
            baseEnCodeJsonBean = new SubBean();
        }
        return baseEnCodeJsonBean;
    }

    public static class SubBean extends BaseEnCodeJsonBean {
        /**
         * 比较结果 true/false
         */
        public String Cmp_Rslt_Ind = "";
        /**
         * 结果返回信息
         */
        public String Rslt_Ret_Inf = "";
        /**
         * 相似度得分信息
         */
        public String Smlr_Dgr_Cmnt = "";
        /**
         * 交易流水号
         */
        public String Sys_Trans_Flow = "";
        /**
         * 通讯认证域
         */
        public String Comm_Auth_Fields = "";

        /**
         * Only the exact lowercase text "true" counts as a match. "TRUE", an empty string or any
         * other value gives false.
         */
        public boolean getAuthResult() {
            return "true".equals(Cmp_Rslt_Ind);
        }

        public String getAuthResultStr() {
            return Cmp_Rslt_Ind;
        }

        /**
         * Parses the similarity text as a double. Text that is not a number is logged and gives
         * 0.0. For example, "87.5" gives 87.5, while the default "" gives 0.0.
         */
        public double getAuthScore() {
            double score = 0.0d;
            try {
                score = Double.valueOf(Smlr_Dgr_Cmnt);
            } catch (NumberFormatException e) {
                MbsLogManager.logE(e.getMessage());
            }
            return score;
        }

        public String getAuthScoreStr() {
            return Smlr_Dgr_Cmnt;
        }

        @Override
        public String toString() {
            return "SubBean{" +
                    "Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                    ", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    ", Sys_Trans_Flow='" + Sys_Trans_Flow + '\'' +
                    ", Comm_Auth_Fields='" + Comm_Auth_Fields + '\'' +
                    '}';
        }
    }
}
