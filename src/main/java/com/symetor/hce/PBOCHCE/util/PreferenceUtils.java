package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The SDK's settings (pay mode, default card, root flag); the L getter reads the app's own default
 * settings, where the location is kept.
 */
public class PreferenceUtils {

	public static final String PREF_NAME = "yunpay_hb";

	private static SharedPreferences prefs(Context context) {
		// All SDK settings share this one private file. Only getPrefStringL reads elsewhere.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when the setter returns.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getPrefStringL(Context context, String key, String defValue) {
		// Reads the app's default settings, not yunpay_hb, so keys set through setPrefString are
		// not visible here.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
