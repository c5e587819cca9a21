/*
 * Response that adds one checkResult string to the common transaction response fields; it has a
 * getter but no setter.
 */
package com.symetor.framework.transaction.voiceprint.randomcode;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNB0099Response extends MbsTransactionResponse {

	public String checkResult;

	/**
	 * @return the checkResult
	 */
	public String getCheckResult() {
		return checkResult;
	}

}
