package com.symetor.framework.transaction.bluenet;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * NPP002 响应
 */
public class MbsNPP002Response extends MbsTransactionResponse {
}
