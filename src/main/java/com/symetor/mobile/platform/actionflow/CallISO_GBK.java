package com.symetor.mobile.platform.actionflow;

/**
 * After-action naming transactions whose reply is GBK text.
 */
public class CallISO_GBK {

	public boolean excute() {
		// Always returns true; the class acts as a marker, not an action.
		return true;
	}
}
