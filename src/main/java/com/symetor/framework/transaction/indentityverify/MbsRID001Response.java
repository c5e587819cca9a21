package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * RID001 身份核查响应
 */
public class MbsRID001Response extends MbsTransactionResponse {
    /** 核查结果 */
    public String CHECK_RESULT;
}
