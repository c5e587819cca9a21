/*
 * Holds the process-wide crash-handling state: a handler object of its own, the handler it
 * displaced, an action hook, an init flag and a refresh interval that ExceptionWatchdogThread
 * reads. Every method body, including the handler's uncaughtException, only hands its arguments
 * and a fixed integer to the native dispatcher JniLib1512723589, so all real behaviour happens
 * there.
 */
package com.misarel.everisk.exception;

import com.misarel.andJni.JniLib1512723589;

public class ExceptionHandler {
	public static String TAG = "EveriskLog-Loader-UncaughtException";
	
	/**
	 * 需要每隔一段时间捕获一次自己的UncaughtExceptionHandler
	 */
	public int mSleepTime = 60000;
	/**
	 * bangcle自己的UncaughtExceptionHandler
	 */
	public MisarelCoreUncaughtExceptionHandler myExceptionHandler = new MisarelCoreUncaughtExceptionHandler();
	/**
	 * 应用程序的UncaughtExceptionHandler
	 */
	public Thread.UncaughtExceptionHandler oldHandler = null;
	
	/**
	 * Replaced through setHandlerAction, which passes the new handler to native code and returns
	 * what the native call returns.
	 */
	public ExceptionHandlerInterface handlerAction = null;

	public boolean isInit = false;
	/**
	 * 自己的UncaughtExceptionHandler
	 */
	public class MisarelCoreUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		/**
		 * Private constructor, so only ExceptionHandler creates one; the field initializer makes
		 * exactly one per ExceptionHandler object.
		 */
		private MisarelCoreUncaughtExceptionHandler() {
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Passes this handler, the crashing thread and the throwable to native code; nothing
			// runs on the Java side.
			JniLib1512723589.cV(new Object[]{this, thread, ex, 37});
		}
	}
	
	/*
	 * 单例模式，防止该类被重复使用
	 */
	public static ExceptionHandler myInstance = null;

	/**
	 * 获取一个ExceptionHandler的单例
	 * 
	 * @return 类自身的实例
	 */
	public static final synchronized ExceptionHandler getInstance() {
		return (ExceptionHandler) JniLib1512723589.cL(new Object[]{41});
	}

	/**
	 * 初始化
	 */
	public synchronized void Init() {
		JniLib1512723589.cV(new Object[]{this, 38});
	}
	
	/**
	 * @param handler 异常处理机制对象
	 */
	public ExceptionHandlerInterface setHandlerAction(ExceptionHandlerInterface handler) {
		return (ExceptionHandlerInterface) JniLib1512723589.cL(new Object[]{this, handler, 39});
	}
	
   /**
    * @param e 异常throwable
    */
  	public static void DealException(Throwable e) {
  		JniLib1512723589.cV(new Object[]{e, 40});
  	}

}
