/*
 * Checks whether the card numbered dpan has a usable key in HCE_LUKModel for its next counter
 * value, and asks YunpayHBImpl to update keys when HCE_LUKModel says an update is due.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.impl.YunpayHBImpl;

public class CheckCurrentKeyState {

	public static boolean CheckCurKey(Context mContext, String dpan, int bventing ) {

		// A threshold of zero falls back to 3 before isShouldUpdateKey sees it.
		if(bventing == 0)
		{
			bventing =3;
		}
		boolean bResult = true;
		HCECardModel mHCECardModel = HCECardModel.getHCECardByCardNo(
				mContext, dpan);
		// ATC_9F36 is read as hex and the next value is checked, e.g. "0010" gives 17.
		int atc = Integer.parseInt(mHCECardModel.ATC_9F36, 16) + 1;
		if (HCE_LUKModel.isHasAvilibleLuk(mContext, dpan,atc)) {
			if(HCE_LUKModel.isShouldUpdateKey(mContext, dpan,bventing))
			{
				YunpayHBImpl.mInstance.updateKey(dpan, null);
			}
		} else {
			bResult = false;
		}
		return bResult;
	}

}
