/*
 * Stores and reads the app's channel settings. The merchant address, per-card customer addresses,
 * the online-signing card number and a day marker each live in their own MbsSharedPreferences
 * file. The remaining getters parse the JSON string held under the "ebsChannelParam" common
 * parameter, reading fields of its "result" object. Each call opens its preferences file anew, so
 * nothing is cached except the two static fields, which live only in memory for the life of the
 * process. Save and get methods for the same file must derive their keys the same way.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.DESSecretTool;
import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.config.CcbAddress;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreference封装类
 */


public class SpUtil {

	/**配置文件，商户网银通道地址*/
	public static final String MERCHANTS_FILENAME = "ebsMerchantsChannelAddrNew";
	/**配置文件KEY，商户网银通道地址*/
	public static final String MERCHANTS_KEY = "merchantsAddr";
	/**商户通道地址*/
	public static String merchantChannelServlet = "";
	/**配置文件，总行通道地址*/
	public static final String CUSTOMER_FILENAME = "ebsChannelAddrNew";
	/**配置文件KEY，总行通道地址*/
	public static final String CUSTOMER_KEY = "ebsChannelAddr";
	
	public static final String ONLINE_SIGN_FILENAME = "onlineSignFile";
	public static final String ONLINE_SIGN_KEY = "onlineSignKey";
	
	/**
	 * 保存商户网银地址
	 *
	 * @param context the context
	 * @param addr 地址
	 */
	public static void saveMerchantsAddr(Context context, String addr) {
		// The value stays under the fixed key MERCHANTS_KEY until it is overwritten;
		// clearCustomerAddr does not touch this file.
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				MERCHANTS_FILENAME, Context.MODE_PRIVATE);
		MbsEditor editor = sp.edit();
		editor.putString(MERCHANTS_KEY, addr);
		editor.commit();
	}
	
	/**
	 * 保存在线签约用卡号
	 * @param context
	 * @param cardId
	 */
	public static void saveOnlineSignCardID(Context context, String cardId) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				ONLINE_SIGN_FILENAME, Context.MODE_PRIVATE);
		MbsEditor editor = sp.edit();
		editor.putString(ONLINE_SIGN_KEY, cardId);
		editor.commit();
	}

	/**
	 * 保存该用户的网银地址
	 *
	 * @param context	上下文
	 * @param addr		网银服务器地址
	 * @param cardNo	该用户的标识，加密后作为保存地址的键
	 */
	public static void saveCustomerAddr(Context context,
			String addr, String cardNo) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				CUSTOMER_FILENAME, Context.MODE_PRIVATE);
		MbsEditor editor = sp.edit();
		String ss;
		// The stored key is the encrypted card number followed by CUSTOMER_KEY, so each card gets
		// its own entry. If encryption throws, the raw card number is used instead, so an entry
		// written after a failure is found only when the later lookup fails the same way.
		try {
			ss = DESSecretTool.encrypt(cardNo);
		} catch (Exception e) {
			MbsLogManager.logD("====== saveCustomerAddr 异常 : " + e.toString());
			ss = cardNo;
		}
		editor.putString(ss + CUSTOMER_KEY, addr);
		editor.commit();
	}

	/**
	 * 获取商户网银地址
	 * 
	 * @param context the context
	 * @return String
	 */
	public static String getMerchantsAddr(Context context) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				MERCHANTS_FILENAME, Context.MODE_PRIVATE);
		// Returns the empty string, not null, when nothing has been saved yet.
		return sp.getString(MERCHANTS_KEY, "");
	}
	
	/**
	 * 获取在线签约用卡号
	 * @param context
	 * @return String
	 */
	public static String getOnlineSignCardID(Context context) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				ONLINE_SIGN_FILENAME, Context.MODE_PRIVATE);
		return sp.getString(ONLINE_SIGN_KEY, "");
	}
	
	/**
	 * 清除在线签约用卡号
	 * @param context
	 */
	public static void clearOnlineSignCardID(Context context) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				ONLINE_SIGN_FILENAME, Context.MODE_PRIVATE);
		MbsEditor editor = sp.edit();
		editor.clear().commit();
	}
	
	/**
	 * 获取该用户的网银地址
	 * 
	 * @param context	上下文
	 * @param cardId	该用户的标识，通过它获取其存在本地文件里的网银地址
	 * @return String
	 */
	public static String getCustomerAddr(Context context, String cardId) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				CUSTOMER_FILENAME, Context.MODE_PRIVATE);
		String ss;
		// Mirrors the key derivation in saveCustomerAddr; any difference would make every lookup
		// miss and return "".
		try {
			ss = DESSecretTool.encrypt(cardId);
		} catch (Exception e) {
			MbsLogManager.logD("====== getCustomerAddr 异常 : " + e.toString());
			ss = cardId;
		}
		return sp.getString(ss + CUSTOMER_KEY, "");
	}

	/**
	 * 清空本地文件里保存的网银地址
	 * 
	 * @param context 上下文
	 */
	public static void clearCustomerAddr(Context context) {
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				CUSTOMER_FILENAME, Context.MODE_PRIVATE);
		MbsEditor editor = sp.edit();
		// Removes every card's address at once, because all of them share this one file.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 获取客户通道地址
	 * @return String
	 */
	public static String getCustomerUrl() {
		// Gives null when the parameter is absent, is not valid JSON or lacks a "result" object,
		// but gives "" when only ebsChannelAddr is missing, since optString defaults to the empty
		// string.
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		String url = null;
		if(t != null) {
			try {
				url = new JSONObject(t).getJSONObject("result")
						.optString("ebsChannelAddr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * 取得游客的网银地址
	 * @return String
	 */
	public static String getTouristEbsAddress() {
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		String url = null;
		if(t != null) {
			try {
				url = new JSONObject(t).getJSONObject("result")
						.optString("TouristEbsAddress");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MbsLogManager.logI("====游客的网银地址："+url);
		return url;
	}
	
	/**
	 * 游客是否需要发送sj1100的标志
	 * @return boolean
	 */
	public static boolean getTouristCallSJ1100Flag() {
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		boolean flag = false;
		if(t != null) {
			try {
				// getBoolean throws when the field is missing or not a boolean; the exception is
				// caught and leaves the default false.
				flag = new JSONObject(t).getJSONObject("result")
						.getBoolean("TouristCallSJ1100Flag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MbsLogManager.logI("====游客的是否需要发通道交易："+flag);
		return flag;
	}

	/**
	 * 判断上次的保存时间和现在是否在一天
	 * 
	 * @param context 上下文
	 * @return boolean
	 */
	public static boolean isInSameDate(Context context) {
		// Both reads and updates the marker. On a new day it returns false and records today's
		// date, so only the first call each day sees false. Dates are compared as yyyy-MM-dd text
		// in the default time zone, and an empty stored value, as on first run, also counts as a
		// different day.
		boolean isIn = true;
		String last_date = "";
		String currentDate = "";
		MbsSharedPreferences sp = new MbsSharedPreferences(context,
				"ebsSavedAddrDateNew", Context.MODE_PRIVATE);
		last_date = sp.getString("date", "");

        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(nowTime);
        if (TextUtils.isEmpty(last_date) || !last_date.equals(currentDate)) {
			isIn = false;
			MbsSharedPreferences msp = new MbsSharedPreferences(context,
					"ebsSavedAddrDateNew", Context.MODE_PRIVATE);
			MbsEditor e = msp.edit();
			e.putString("date", currentDate);
			e.commit();
		}
		return isIn;
	}

	/**
	 * 获取map中交易码对应的键名
	 * @param map
	 * @return String
	 */
	public static String getTxCodeName(Map map) {

		// Finds the key spelled TXCODE in any letter case, such as "TxCode", and returns that
		// exact spelling so the caller can read the map with it. Only HashMap instances and their
		// subclasses are searched; any other map, or no match, gives null. If several keys match,
		// the one seen last in iteration order wins.
		String txCode = null;
		if (map instanceof HashMap) {
			@SuppressWarnings("unchecked")
			Set<String> set = ((HashMap<String, Object>) map)
					.keySet();

			Iterator<String> iterator = set.iterator();

			while (iterator.hasNext()) {
				String tmpTxCode = iterator.next();
				if ("TXCODE".equalsIgnoreCase(tmpTxCode.toUpperCase())) {
					txCode = tmpTxCode;
				}
			}
		}

		return txCode;
	}
	
	/**
	 * 获取ebs开关
	 * 
	 * @return boolean
	 */
	public static boolean getEbsChannelFlag() {
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		// The true default survives only when the parameter is absent or fails to parse. A missing
		// EbsMultiChannelOnOffFlag field yields false, because optBoolean defaults to false.
		boolean flag = true;
		if(t != null) {
			try {
				flag = new JSONObject(t).getJSONObject("result")
						.optBoolean("EbsMultiChannelOnOffFlag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 获得龙支付地址模板
	 * @param isP1
	 * @return String
	 */
	public static String getLoongPayAddrTemplate(boolean isP1){
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		String flag = null;
		if(t != null) {
			try {
				JSONObject jsonObject = new JSONObject(t);
				// With isP1 set, this returns the fixed address loongPayAddrP1. Otherwise it
				// returns the template whose "@" marks are filled in by channelNo2Url.
				if(!isP1) {
					flag = jsonObject.getJSONObject("result")
						.optString("loongPayAddrTemplate");
				} else {
					flag = jsonObject.getJSONObject("result")
							.optString("loongPayAddrP1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
		
	}
	/**
	 * 获得龙支付地址
	 * @return String
	 */
	public static String getLoogPayAddr(){
		String t = CommonParam
				.getParamValue("ebsChannelParam");
		// This default is kept when the parameter is absent or unparsable. The fallback passed to
		// optString also keeps it when loongPayAddr is missing.
		String url = CcbAddress.getHOST_EBS()
				+ "/CCBIS/B2CMainPlat_13_MB";
		if(t != null) {
			try {
				url = new JSONObject(t).getJSONObject("result")
						.optString("loongPayAddr", url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * 查看tx是否为龙支付dynamic交易码
	 * @param txCode
	 * @return boolean
	 */
	public static boolean isLoongPayDynamicTxCode(String txCode) {
		if (TextUtils.isEmpty(txCode)) {
			return false;
		}
		String tmp = CommonParam
				.getParamValue("ebsChannelParam");
		if (TextUtils.isEmpty(tmp)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(tmp);
			JSONArray jsonArray = jsonObject.getJSONObject("result")
					.optJSONArray("loongPayDynamicTxCodeList");
			// Matching calls equals on the raw array element, so only string entries can match: a
			// numeric entry 1100 never equals "1100". A missing "result" object is caught and
			// gives false.
			if (null != jsonArray && jsonArray.length() >= 1) {
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.get(i).equals(txCode)) {
						MbsLogManager.logD("===== 龙支付dynamic交易码 : " + txCode);
						return true;
					}
				}
			}
		} catch (JSONException e) {
			MbsLogManager.logE(e.toString());
		}
		return false;
	}
	
	/**
	 * 龙支付渠道地址转换
	 * @param channelNo
	 * @return  String
	 */
	public static String channelNo2Url(int channelNo) {
		// Channel 1 skips the template and uses the P1 address. Other channels are padded to at
		// least two digits and replace every "@". With template "a@b", channel 5 gives "a05b" and
		// channel 12 gives "a12b". The result is null only when the template is null.
		String url = null;
		if(channelNo == 1) {
			return SpUtil.getLoongPayAddrTemplate(true);
		}
		String number;
		if(channelNo < 10) {
			number = "0" + channelNo;
		} else {
			number = "" + channelNo;
		}
		String urlTemplate = SpUtil.getLoongPayAddrTemplate(false);
		
		if (urlTemplate != null) {
			url = urlTemplate.replace("@", number);
		}
		return url;
	}
	
	/**
	 * 获得善融IP地址
	 * @return String
	 */
	public static String getShanrongUrl() {
		String t = CommonParam.getParamValue("ebsChannelParam");
		// Unlike the other URL getters, this one defaults to "" rather than null when the
		// parameter is absent or unparsable.
		String url = "";
		if(t != null) {
			try {
				url = new JSONObject(t).getJSONObject("result")
						.optString("ShanRongChannel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * 设置商户网银通道地址
	 * @param url
	 */
	public static void setMerchantChannelServlet(String url) {
		// Kept only in this static field, not in preferences, so every caller shares it and it is
		// lost when the process ends.
		merchantChannelServlet = url;
	}
	
	/**
	 * 获得商户网银通道地址
	 * @return String
	 */
	public static String getMerchantChannelServlet() {
		return merchantChannelServlet;
	}
	
	/**
	 * 获得匿名地址
	 * @return String
	 */
	public static String getAnonymousChannelServlet(){
		// Built on each call from the current CcbAddress host; it is the same value getLoogPayAddr
		// falls back to.
		return CcbAddress.getHOST_EBS() + "/CCBIS/B2CMainPlat_13_MB";
	}
	
	/**
	 * Static and in memory only, like merchantChannelServlet.
	 */
	public static boolean isStartFromShanRongApp = false;
	/**
	 * 设置是否从善融进入
	 * @param trueOrFalse
	 */
	public static void setIsStartFromShanRongApp(boolean trueOrFalse) {
		isStartFromShanRongApp = trueOrFalse;
	}
	
	/**
	 * 获得是否从善融进入
	 * @return boolean
	 */
	public static boolean getIsStartFromShanRongApp() {
		return isStartFromShanRongApp;
	}

}
