package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * SJPX03 签约响应
 */
public class EbsSJPX03Response extends EbsP3TransactionResponse {
}
