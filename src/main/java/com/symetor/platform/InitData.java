/*
 * Prepares the platform layer once per process. It reads SQL statements from the asset
 * sql/platformsql and every file under assets/cachetxs, decoding both as GBK, and hands them to
 * PlatformController.initConfig with the context given to the constructor. The static lock and
 * isInit flag are shared by all instances, so callers can build a fresh InitData per request and
 * call iniConfig each time; only the first call that completes does the loading. callInterface
 * sends a request that carries only a TXCODE and logs the reply.
 */
package com.symetor.platform;

import android.content.Context;

import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.mobile.platform.PlatformController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * @Description: 平台初始化类
 */
public class InitData {
	public static InitData instance = null;
	public static byte[] lock = new byte[0];
	public Context activity;
	/**
	 * Set only after initConfig returns, so if loading or initConfig throws, the next iniConfig
	 * call tries again.
	 */
	public static boolean isInit = false;
	public List<String> sqlList = null;// sql语句集合
	public HashMap<String, String> txs = null;// 缓存报文，key-文件名，value-文件内容

	public InitData(Context context) {
		this.activity = context;
	}

	public static boolean getInitState() {
		return isInit;
	}

	/**
	 * 平台初始化
	 */
	public void iniConfig(Context context) {
		// Locking on the static lock stops two threads from both seeing isInit as false and
		// loading twice.
		synchronized (lock) {
			MyLog.i("进入lock");
			if (!isInit) {
				sqlList = getSQL();// 获取sql语句
				txs = getCacheTxs();// 获取txs缓存报文
				
				PlatformController.initConfig(activity, sqlList, 3, txs);
				isInit = true;
				MyLog.i("ccbPlatform initconfig完成");
			}
		}
	}

	/**
	 * (可调用函数)需要传入参数的txcode接口方法
	 * 
	 * @param txcode
	 */
	public void callInterface(Context context, String txcode) {

		// 封装请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", txcode);

		PlatformController.callInterface(context, params, "CCB_PRODUCT",
				new PlatformController.Callback() {

					@Override
					public void onFinished(boolean isSuccess, Object json) {
						MyLog.i((String) json);

					}
				});
	}

	/**
	 * 获取路由缓存
	 * 
	 * @return
	 */
	public HashMap<String, String> getCacheTxs() {

		HashMap<String, String> txs = new HashMap<String, String>();
		try {
			String[] paths = null;
			// Names come back relative to cachetxs, so each is prefixed for open but stored under
			// its bare name as the map key.
			paths = activity.getResources().getAssets().list("cachetxs");// 获取assets/cachetxs目录下的所有文件名
			InputStream in = null;
			for (int i = 0; i < paths.length; i++) {
				in = activity.getResources().getAssets()
						.open("cachetxs/" + paths[i]);
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				String loacalResponse = new String(EncodingUtils.getString(
						buffer, "GBK"));
				txs.put(paths[i], loacalResponse);
			}
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}

		// If listing or reading throws, the map keeps only the files read before the failure, and
		// it is empty when the listing itself fails.
		return txs;
	}

	/**
	 * 获取sql语句
	 */
	private List<String> getSQL() {
		List<String> sqlList = new ArrayList<String>();
		InputStream in;
		try {
			in = activity.getResources().getAssets().open("sql/platformsql");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			// Each line becomes one statement; String.split drops trailing empty strings, so the
			// text A\nB\n gives two entries, not three.
			String[] line = EncodingUtils.getString(buffer, "GBK").split("\n");
			for (int i = 0; i < line.length; i++) {
				sqlList.add(line[i]);
			}
			return sqlList;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an IOException, so the caller receives an empty list.
		return sqlList;
	}

	/**
	 * 获取Raw资源文件内容
	 * 
	 * @param context
	 * @param fileID
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getRawString(Context context, int fileID) {
		String result = "";
		try {
			InputStream mRawFile = context.getResources().openRawResource(
					fileID);
			byte[] buffer = new byte[mRawFile.available()];
			mRawFile.read(buffer);
			result = EncodingUtils.getString(buffer, "GBK");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
