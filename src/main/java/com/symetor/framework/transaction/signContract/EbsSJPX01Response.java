package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * SJPX01 签约信息上送响应
 */
public class EbsSJPX01Response extends EbsP3TransactionResponse {
    /** 平台流水号 */
    public String PLAT_FLOW_NO;
}
