/*
 * Sets up the loader once per process. init builds a single LibProc under a shared lock, then
 * hands it to the static ProcessThread and starts that thread. The constructor installs the crash
 * handler, reads marker files that change the log level and PluginManager's update and debug
 * switches, and opens a private preferences store.
 */
package com.misarel.everisk.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.misarel.everisk.exception.ExceptionHandler;
import com.misarel.everisk.loaderUtils.LogS;
import com.misarel.everisk.loaderUtils.Utils;

import java.io.File;

public class LibProc extends LogS {

	//loader debug flag
	public static final String LOADER_DEBUG_FLAG 	= "/data/local/tmp/risk_debug";
	//loader log flag
	public static final String LOADER_RISKD_FLAG 	= "/data/local/tmp/riskd";
	//loader log flag
	public static final String LOADER_RISKV_FLAG 	= "/data/local/tmp/riskv";
	//not update plugin flag
	public static final String LOADER_UPDATE_FLAG = "/data/local/tmp/riskd_notupdate";
	
	public static LibProc myInstance = null;
	public SharedPreferences prefsShared = null;
	public  Context userContext = null;
	public static final Object lock = new Object();

	public static final ProcessThread mainThread = new ProcessThread();

	public String SH_SHARE = "n_dl";
	/**
	 * 实例方法，完成初始化功能
	 * 
	 * @return true if initialized, otherwise false
	 */
	public static boolean init(Context context) {
		boolean ret = false;
		try {
			synchronized (lock) {
				// A bad context only matters on first use; once an instance exists the call below
				// returns true whatever context is passed.
				if ((context == null)||(!(context instanceof Context))) {
					if (myInstance == null) {
						String errinfo = "app context is null OR it is not context object.";
						Utils.throwException(-100011, errinfo);
					}
				}
				if (myInstance != null) {
					return true;
				}
				myInstance = new LibProc(context);
			}
			// Runs outside the lock. If the constructor throws, myInstance stays null, the
			// exception is logged and init returns false.
			mainThread.setLibProc(myInstance);
			mainThread.start();
			ret = true;
		} catch (Exception e) {
			e(e);
		}
		return ret;
	}
	
	public static LibProc myInstance() {
		synchronized (lock) {
			// Only logs a warning; the caller still gets null before init has succeeded.
			if (myInstance == null)
				w("EveriskLog-Loader", "invoke instance method before initialization.");
		}
		return myInstance;
	}

	public LibProc(Context context) {
		//异常处理
		ExceptionHandler.getInstance().Init();
		//for debug
		File riskdFlag = new File(LibProc.LOADER_RISKD_FLAG);
		if (riskdFlag.exists()){
			iLogLevel = 3;
			d("open debug logging file.");
		}
		File riskvFlag = new File(LibProc.LOADER_RISKV_FLAG);
		// Checked after the riskd file, so when both files exist the log level ends at 2.
		if (riskvFlag.exists()) {
			iLogLevel = 2;
			d("open verbose logging file.");
		}
		File updateFlag = new File(LibProc.LOADER_UPDATE_FLAG);
		if (updateFlag.exists()) {
			PluginManager.myInstance().pluginUpdate = false;
			i("using plugins in local, no update plugins."+LibProc.LOADER_UPDATE_FLAG);
		}
		File debugFlag = new File(LibProc.LOADER_DEBUG_FLAG);
		if (debugFlag.exists()) {
			PluginManager.myInstance().pluginDebug = true;
			i("debug and loader local plugin, not crc."+LibProc.LOADER_DEBUG_FLAG);
		}
		// Keeps the application context rather than the one passed in, so an Activity handed to
		// init is not held.
		this.userContext = context.getApplicationContext();
		this.prefsShared = userContext.getSharedPreferences(SH_SHARE,Context.MODE_PRIVATE);
	}

}
