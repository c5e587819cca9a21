/*
 * Keeps the ExceptionHandler's own handler installed as the JVM default. It first records the
 * current default, then every mSleepTime milliseconds reinstalls its handler if something else
 * replaced it, saving the replacement in oldHandler.
 */
package com.misarel.everisk.exception;

import com.misarel.everisk.loaderUtils.LogS;

/**
 * 处理异常线程
 * 由于用户有可能对UncaughtExceptionHandler进行了设置。这里捕获下定义的UncaughtExceptionHandler。
 */
public class ExceptionWatchdogThread extends Thread {
	public final ExceptionHandler handler;
	public ExceptionWatchdogThread(ExceptionHandler eh) {
		handler = eh;
	}
	@Override
	public void run() {
		handler.oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		while(true) {
			try {
				UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
				if (handler.myExceptionHandler != h) {
					handler.oldHandler = h;
					Thread.setDefaultUncaughtExceptionHandler(handler.myExceptionHandler);
				}
				Thread.sleep(handler.mSleepTime);
			} catch (Exception ex) {
				LogS.e(ex);
			}
		}
	}
}
