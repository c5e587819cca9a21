package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class APPIsDebugable {

	/** Whether the app was built debuggable. */
	public static boolean isApkDebugable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
