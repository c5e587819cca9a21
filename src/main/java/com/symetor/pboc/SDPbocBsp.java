/*
 * Initializes a PBOCMSP built from the given device. init stores the context, creates a partial
 * wake lock once in shared global state, and then runs terminal initialization and returns its
 * result.
 */
package com.symetor.pboc;

import android.content.Context;
import android.os.PowerManager;

import logging.LogUtil2;

import common.PbocGlobalState;

public class SDPbocBsp extends PBOCBSP {
	
	public SDPbocBsp(PBOCDEVICE dev){
		pbocSdMsp = new PBOCMSP(dev);
	}

	@Override
	public boolean init(Context mContext) {
		boolean retFlag;

		this.mContext = mContext;
		pbocSdMsp.setContext(mContext);
		
		if (null==PbocGlobalState.powerManager) {
			PbocGlobalState.powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			PbocGlobalState.wakeLock = PbocGlobalState.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Power");
		}
		
		try {
			retFlag = pbocSdMsp.initiateCustomerTerminal();
			// initSucceeded only ever moves from false to true, so once any init succeeds, later
			// failures do not clear it.
			if(!PbocGlobalState.initSucceeded)
				PbocGlobalState.initSucceeded = retFlag;

			LogUtil2.log("初始化完成，结果为："+retFlag);
		} catch (Exception e) {
			LogUtil2.log("PbocFactory  ,init catch Exception\n"+e.toString());
			e.printStackTrace();
			return false;
		}

		return retFlag;
	}
	

}
