/*
 * Keeps a local SQLite table of common technical parameters in sync with a server, and reads
 * single values out of it. init must run first, because it opens the shared static db. Every other
 * database method checks db and returns a neutral value (null, true or false) until init has run.
 * getRequestParams builds the request, and its TimeStamp comes from the newest stored row, so the
 * server is asked only for newer parameters. processResponse parses the reply, stores the rows
 * through insertDatas, and broadcasts COMMON_PARAM_UPDATE_FINISHED. Reads and writes share the
 * CommonParam.class lock, except isTableEmpty.
 */
package com.symetor.common.param;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.symetor.common.param.CommonParam.Common.Key;
import com.symetor.common.param.CommonParam.Common.Value;
import com.symetor.common.tool.CcbTool;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParam {

	public static final String TAG = CommonParam.class.getSimpleName();
	
	/**
	 * Raising this number makes the helper call onUpdate in init, which drops the Param table and
	 * so discards every stored parameter.
	 */
	public static final int dbVersion = 3;
	public static final String dbName = "Common.db";
	public static final String AppNameValue = "10";
	public static final String versionValue = "4.00";

	/**
	 * Intent action broadcast by processResponse after every response it handles, whether or not
	 * rows were stored.
	 */
	public static final String COMMON_PARAM_UPDATE_FINISHED = "com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED";
	
	/**
	 * Null until init runs, and shared by every static accessor below, which is why each of them
	 * null-checks it first.
	 */
	public static CcbLiteOrmDBUtils db;

	/**
	 * 日志开关。true打开、false关闭。
	 */
	public static boolean LogOn = true;
	
	/**
	 * 加密开关。true打开、false关闭。
	 */
	public static boolean encrypt = true;
	
	/**
	 * The URL is the configured host followed by a fixed servlet path, so it follows whatever host
	 * CcbAddress currently returns.
	 */
	public static String getUrlCommonParam() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(CcbAddress.getHOST_MBS()).append("/cmccb/servlet/ccbNewUIClient");
		return strBuilder.toString();
	}

	/**
	 * 通用技术参数初始化，必须首先调用。
	 * @param context
	 */
	public static void init(Context context) {
		long start = System.currentTimeMillis();
		LogUtil.i(TAG, "通用技术参数初始化开始 System.currentTimeMillis() = " + start);
		// The upgrade listener only drops the Param table. After a version bump no rows remain,
		// and getNewestTimeStamp falls back to TimeStampDefault, so the next request fetches from
		// scratch.
		db = CcbLiteOrmDBUtils.create(context, dbName, dbVersion, new SQLiteHelper.OnUpdateListener() {
			
			@Override
			public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("drop table if exists Param");
			}
		});
		LogUtil.i(TAG, "getRunInfo = " + CcbTool.getInstance().getRunInfo());
		long end = System.currentTimeMillis();
		LogUtil.i(TAG, "通用技术参数初始化结束 System.currentTimeMillis() = " + end);
		LogUtil.i(TAG, "通用技术参数初始化耗时 end - start = " + (end - start));
	}
	
	/**
	 * 根据参数名得到参数值，若参数不存在，则返回null。
	 * @param paramName
	 * @return
	 */
	public static String getParamValue(String paramName) {
		LogUtil.i(TAG, "first line of getParamValue (String paramName)");
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return null;
		}
		// Holds the same class lock as insertDatas, so a lookup never runs while a batch insert is
		// in progress.
		synchronized (CommonParam.class) {
			try {
				// If several rows share the name, only the first row the query returns is used.
				// Any query failure is logged and reported as null, the same as a missing
				// parameter.
				List<CommonParamDBItem> list = db.getQueryByWhere(CommonParamDBItem.class, "ParamName", paramName);
				if (list != null && list.size() > 0) {
					String result = list.get(0).ParamValue;
					LogUtil.i(TAG, "paramName = " + paramName);
					LogUtil.i(TAG, "getParamValue = " + result);
					return result;
				} else {
					LogUtil.i(TAG, "未查询到参数" + paramName);
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * 判断数据库中是否已经有参数，若有至少一条参数则返回false，若一条参数也没有则返回true。
	 * @return
	 */
	public static boolean isTableEmpty() {
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return true;
		}
		// Unlike the other readers, this count is taken without the class lock, so it can run at
		// the same time as an insert.
		if (db.queryCount(CommonParamDBItem.class) > 0) {
			LogUtil.i(TAG, "isTableEmpty() return false");
			return false;
		} else {
			LogUtil.i(TAG, "isTableEmpty() return true");
			return true;
		}
	}
	
	/**
	 * 判断数据库中是否已经有指定的参数，若有则返回true，若没有则返回false。
	 * @return
	 */
	public static boolean hasParam(String paramName) {
		LogUtil.i(TAG, "first line of hasParam(String paramName)");
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return false;
		}
		synchronized (CommonParam.class) {
			try {
				// Returns true only when the query succeeds and finds at least one row. A thrown
				// exception falls through to false.
				List<CommonParamDBItem> list = db.getQueryByWhere(CommonParamDBItem.class, "ParamName", paramName);
				if (list != null && list.size() > 0) {
					LogUtil.i(TAG, "hasParam(" + paramName + ") = true");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.i(TAG, "hasParam(" + paramName + ") = false");
		return false;
	}
	
	/**
	 * 获取访问通用技术参数的请求参数。
	 * @return
	 */
	public static HashMap<String, String> getRequestParams() {
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return null;
		}
		// Produces one entry, "JSON", holding {"header":{...},"request":[{txCode, id, version,
		// preassociated, params}]}. A JSON failure still returns the map, possibly with a partly
		// built object.
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Key.header, getHeaderJSONObject());
			jsonObject.put(Key.request, getRequestJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put(Key.JSON, jsonObject.toString());
		return params;
	}

	/**
	 * 处理通用技术参数的响应并更新数据库，然后发送参数更新完成广播。
	 * 
	 * @param context
	 *            用来发送广播
	 * @param backStr
	 *            响应
	 */
	public static void processResponse(final Context context, String backStr) {
		LogUtil.i(TAG, "first line of processResponse(String backStr)");
		long start = System.currentTimeMillis();
		LogUtil.i(TAG, "processResponse(String backStr)开始 System.currentTimeMillis() = " + start);
		// When db is null this returns before the broadcast, so listeners get no
		// COMMON_PARAM_UPDATE_FINISHED at all.
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return;
		}
		LogUtil.i(TAG, "processResponse backStr = " + backStr);
		boolean hasUpdateParam = false;
		try {	
			// A missing or malformed reply, or any missing key, throws into the catch below.
			// Processing stops there, but the broadcast still goes out with the flag as set so
			// far.
			JSONObject jsonObject = new JSONObject(backStr);
			JSONArray jsonArray = jsonObject.getJSONArray(Key.response);
			int responseLength = jsonArray.length();
			for (int i = 0; i < responseLength; i++) {
				JSONObject response = jsonArray.getJSONObject(i);
				String txCode = response.getString(Key.txCode);
				// Only entries whose txCode equals txCodeValue are handled; entries with any other
				// txCode are skipped without error.
				if (Value.txCodeValue.equals(txCode)) {
					JSONObject result = response.getJSONObject(Key.result);
					String r = result.getString(Key.Result);
					if (Value.ResultTrue.equals(r)) {
						LogUtil.i(TAG, "Result = true");
						LogUtil.i(TAG, "成功查询到参数，开始处理");
						JSONArray paramArray = result.getJSONArray(Key.ParamArray);
						int paramArrayLength = paramArray.length();
						// Each parameter is flattened into the
						// "TimeStamp|@|AppName|@|ParamName|@|ParamValue" form that insertDatas
						// splits back apart.
						String[] datas = new String[paramArrayLength];
						for (int j = 0; j < paramArrayLength; j++) {
							JSONObject param = paramArray.getJSONObject(j);
							datas[j] = param.getString(Key.TimeStamp)
									+ Common.separator
									+ param.getString(Key.AppName)
									+ Common.separator
									+ param.getString(Key.ParamName)
									+ Common.separator
									+ param.getString(Key.ParamValue);
						}
						// 批量插入
						insertDatas(datas);
						// Set once a "true" result has been handled, even if ParamArray was empty
						// and nothing was inserted.
						hasUpdateParam = true;
					} else if (Value.ResultFalse.equals(r)) {
						LogUtil.i(TAG, "Result = false");
						LogUtil.i(TAG, "无符合条件参数");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "processResponse hasUpdateParam = " + hasUpdateParam);
		// 发送通知引用更新参数
		Intent intent = new Intent();
		// Listeners read the Result extra as "true" when a successful result was processed,
		// otherwise "false". The send is skipped if context is null.
		intent.setAction(COMMON_PARAM_UPDATE_FINISHED);
		if (hasUpdateParam) {
			intent.putExtra(Key.Result, Value.ResultTrue);
		} else {
			intent.putExtra(Key.Result, Value.ResultFalse);
		}
		if (context != null) {
			context.sendBroadcast(intent);
		}
		long end = System.currentTimeMillis();
		LogUtil.i(TAG, "processResponse(String backStr)结束 System.currentTimeMillis() = " + end);
		LogUtil.i(TAG, "processResponse(String backStr)耗时 end - start = " + (end - start));
	}
	
	public static class Common {
		/**
		 * Must stay in step with the escaped regex in insertDatas, which splits stored lines on
		 * this exact sequence.
		 */
		public static final String separator = "|@|";
		public static final String jaesKey = "JAES_KEY_PLACEHOLDER";

		public static class Key {
			// request & response
			public static final String request = "request";
			public static final String response = "response";
			// header
			public static final String header = "header";
			public static final String agent = "agent";
			public static final String version = "version";
			public static final String device = "device";
			public static final String platform = "platform";
			public static final String local = "local";
			public static final String ext = "ext";
			// request
			public static final String id = "id";
			public static final String versionRequest = "version";
			public static final String preassociated = "preassociated";
			public static final String params = "params";
			public static final String txCode = "txCode";
			public static final String JSON = "JSON";
			// params
			public static final String AppName = "AppName";
			public static final String TimeStamp = "TimeStamp";
			public static final String OsVersion = "OsVersion";
			// response
			public static final String result = "result";
			//result
			public static final String Result = "Result";
			public static final String ParamArray = "ParamArray";
			public static final String ParamValue = "ParamValue";
			public static final String ParamName = "ParamName";
		}
		
		public static class Value {
			// header
			public static final String header = "header";
			public static final String agentDefault = "mbp1.0";
			public static final String versionValue = CommonParam.versionValue;
			/**
			 * Build.MODEL and the release string are read once, when Value is first loaded, and
			 * then reused for every header.
			 */
			public static final String deviceValue = Build.MODEL;
			public static final String platformValue = "Android " + Build.VERSION.RELEASE;
			public static final String localDefault = "zh_cn";
			public static final String extDefault = "";
			// request
			public static final String txCodeValue = "PC0001";
			public static final String idDefault = "id0";
			public static final String versionRequestDefault = "1.0.0";
			public static final String preassociatedDefault = "";
			public static final String paramsDefault = "";
			// params
			public static final String AppNameValue = CommonParam.AppNameValue;
			/**
			 * Sent as TimeStamp when the table is empty, the query fails or the stored maximum is
			 * empty.
			 */
			public static final String TimeStampDefault = "197001010800";
			public static final String OsVersionDefault = "1";
			public static final String ParamNameDefault = "Param1|Param2|Param3";
			// result
			public static final String ResultTrue = "true";
			public static final String ResultFalse = "false";
		}
	}
	
	/**
	 * 获取报文头，该方法可在包外调用。
	 * @return
	 */
	public static JSONObject getHeaderJSONObject() {
		// A put that throws leaves the fields already set in place, so the header can come back
		// partly filled rather than null.
		JSONObject headerObject = new JSONObject();
		try {
			headerObject.put(Key.agent, Value.agentDefault);
			headerObject.put(Key.version, Value.versionValue);
			headerObject.put(Key.device, Value.deviceValue);
			headerObject.put(Key.platform, Value.platformValue);
			headerObject.put(Key.local, Value.localDefault);
			headerObject.put(Key.ext, Value.extDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headerObject;
	}
	
	public static JSONArray getRequestJSONArray() {
		JSONArray requestArray = new JSONArray();
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put(Key.txCode, Value.txCodeValue);
			requestObject.put(Key.id, Value.idDefault);
			requestObject.put(Key.versionRequest, Value.versionRequestDefault);
			requestObject.put(Key.preassociated, Value.preassociatedDefault);
			// The params object carries the newest stored timestamp, which lets the server return
			// only parameters changed since then.
			requestObject.put(Key.params, getParams());
			requestArray.put(requestObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestArray;
	}
	
	public static JSONObject getParams() {
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put(Key.AppName, Value.AppNameValue);
			paramsObject.put(Key.TimeStamp, getNewestTimeStamp());
			paramsObject.put(Key.OsVersion, Value.OsVersionDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsObject;
	}
	
	/**
	 * 数据库中所有数据的时间戳的最大值。如果数据库中没有数据，则返回默认的最小值。
	 * @return
	 */
	public static String getNewestTimeStamp() {
		LogUtil.i(TAG, "first line of getNewestTimeStamp()");
		long start = System.currentTimeMillis();
		LogUtil.i(TAG, "getNewestTimeStamp()开始 System.currentTimeMillis() = " + start);
		if (db == null) {
			LogUtil.e(TAG, "请先执行CommonParam.init(Context context)初始化");
			return null;
		}
		synchronized (CommonParam.class) {
			try {
				// Takes the first row of a length-1 query ordered by TimeStamp, which the method
				// treats as the maximum. This works because the timestamp strings are compared as
				// stored.
				List<CommonParamDBItem> list = db.getQueryOrderAndLength(CommonParamDBItem.class, "TimeStamp", 0, 1, true);
				String max = null;
				if (list != null && list.size() > 0) {
					max = list.get(0).TimeStamp;
				}
				LogUtil.i(TAG, "max = " + max);
				// The success path returns here, so the timing logs below run only when the query
				// throws.
				return (TextUtils.isEmpty(max)) ? Value.TimeStampDefault : max;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long end = System.currentTimeMillis();
		LogUtil.i(TAG, "getNewestTimeStamp()结束 System.currentTimeMillis() = " + end);
		LogUtil.i(TAG, "getNewestTimeStamp()耗时 end - start = " + (end - start));
		return Value.TimeStampDefault;
	}
	
	/**
	 * 批量插入数据，数据格式为<br>
	 * ——datas[i  ] = 时间戳|@|应用名|@|参数名|@|参数值<br>
	 * ——datas[i+1] = 时间戳|@|应用名|@|参数名|@|参数值<br>
	 * ——...<br>
	 * @param datas
	 */
	public static void insertDatas(String[] datas) {
		LogUtil.i(TAG, "first line of insertDatas(String[] lines)");
		long start = System.currentTimeMillis();
		LogUtil.i(TAG, "批量插入数据 ******开始****** System.currentTimeMillis() = " + start);
		// No db null check is made here; a null db or null datas throws inside the try and is only
		// logged.
		synchronized (CommonParam.class) {
			try {
				LogUtil.i(TAG, "数据条数 = " + datas.length);
				List<CommonParamDBItem> list = new ArrayList<CommonParamDBItem>();
				for (String data : datas) {
					LogUtil.i(TAG, "line = " + data);
					// split drops trailing empty strings. "t|@|10|@|N|@|" gives 3 items and is
					// skipped. "t|@|10|@|N|@|a|@|b" gives 5 items, and only "a" is kept as the
					// value.
					String[] items = data.split("\\|@\\|");
					if (items.length < 4) {
						LogUtil.i(TAG, "数据格式转化失败，跳过本条数据");
						continue;
					}
					CommonParamDBItem item = new CommonParamDBItem();
					item.TimeStamp = items[0];
					item.AppName = items[1];
					item.ParamName = items[2];
					item.ParamValue = items[3];
					list.add(item);
				}
				// All parsed rows go to the database in one call. Lines skipped above are not
				// reported to the caller.
				db.insertAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long end = System.currentTimeMillis();
		LogUtil.i(TAG, "批量插入数据结束 ******结束****** System.currentTimeMillis() = " + end);
		LogUtil.i(TAG, "批量插入数据耗时 end - start = " + (end - start));
	}
	
	/**
	 * With the encrypt flag off, the input comes back unchanged. Any failure from JAES yields null
	 * rather than an exception.
	 */
	public static String encrypt(String s) {
		try {
			return (encrypt) ? JAES.encrypt(Common.jaesKey, s) : s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String decrypt(String s) {
		try {
			return (encrypt) ? JAES.decrypt(Common.jaesKey, s) : s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
