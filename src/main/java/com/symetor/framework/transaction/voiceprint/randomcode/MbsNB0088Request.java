/*
 * Request for transaction NB0088. txCode and mobileNo are marked as request parameters. The reply
 * type MbsNB0088Response is passed to the superclass constructor.
 */
package com.symetor.framework.transaction.voiceprint.randomcode;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

public class MbsNB0088Request extends MbsRequest<MbsNB0088Response> {
	
	@TransactionRequest.Parameter
	public String txCode = "NB0088";
	
	@TransactionRequest.Parameter
	public String mobileNo;
	
	public MbsNB0088Request() {
		super(MbsNB0088Response.class);
		// The target URL is fixed here: the configured MBS host joined with the address stored
		// under the MBSBANKNEWURL key.
		this.setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKNEWURL));
	}
	
	@Override
	public void overrideParams() {
		super.overrideParams();
	}
	
}
