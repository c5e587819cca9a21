package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class HCETools {

	/** Whether the device can emulate a card (host card emulation). */
	public static boolean checkSystemSupportHce(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
	}
}
