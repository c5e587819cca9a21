package com.symetor.framework.transaction.bluenet;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * NPP003 响应
 */
public class MbsNPP003Response extends MbsTransactionResponse {
}
