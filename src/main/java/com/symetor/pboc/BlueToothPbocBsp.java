/*
 * Adapts PBOCBSP to a Bluetooth device by wrapping the given PBOCDEVICE in a PBOCMSP. It
 * initializes the customer terminal through that wrapper and records the outcome with setInitOK.
 */
package com.symetor.pboc;

import android.content.Context;
import android.nfc.Tag;

import logging.LogUtil2;

public class BlueToothPbocBsp extends PBOCBSP {

	public BlueToothPbocBsp(PBOCDEVICE dev) {
		this.pbocSdMsp = new PBOCMSP(dev);
	}
	
	/**
	 * 初始化设备
	 *
	 * @return 为true表示初始化成功
	 */
	@Override
	public boolean init(Context mContext) {
		this.mContext = mContext;
		pbocSdMsp.setContext(mContext);
		boolean retFlag = true;

		// Any exception is logged and reported as a failed init.
		try {
			retFlag = pbocSdMsp.initiateCustomerTerminal();
			setInitOK(retFlag);
			LogUtil2.info("初始化完成，结果为：" + retFlag);
		} catch (Exception e) {
			LogUtil2.info("BlueToothPbocBsp  ,init catch Exception\n" + e.toString());
			setInitOK(false);
			return false;
		}
		setInitOK(retFlag);
		return retFlag;
	}

	public boolean resetTag(Context mContext, Tag tag) {
		boolean retFlag = true;

		// Reruns terminal initialization only; the context and tag arguments are not used, and an
		// exception yields false.
		try {
			retFlag = pbocSdMsp.initiateCustomerTerminal();
			return retFlag;

		} catch (Exception e) {
			LogUtil2.error(e.toString());
		}
		return false;
	}

}
