package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * SJPX00 影像上传响应
 */
public class EbsSJPX00Response extends EbsP3TransactionResponse {
}
