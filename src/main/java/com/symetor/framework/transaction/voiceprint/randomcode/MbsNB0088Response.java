/*
 * Response of transaction NB0088, which adds the returned random characters in randomChar to the
 * common transaction response fields.
 */
package com.symetor.framework.transaction.voiceprint.randomcode;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNB0088Response extends MbsTransactionResponse {

	// 随机字符
	public String randomChar;

	public String getRandomChar() {
		return randomChar;
	}

	public void setRandomChar(String randomChar) {
		this.randomChar = randomChar;
	}

}
