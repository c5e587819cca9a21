package com.misarel.everisk.loader;

import com.misarel.andJni.JniLib1512723589;
import com.misarel.everisk.loaderUtils.HttpComm;

/**
 * Held by LibProc as a static and started by LibProc.init. A Thread can only be started once, so
 * it cannot be restarted.
 */
final public class ProcessThread extends Thread {
	public LibProc libProc = null;
	public HttpComm comm = new HttpComm();
	//plugin manager.
	public PluginManager pluginManager = null;
	
	/**
	 * LibProc.init calls this before start().
	 */
	public void setLibProc(LibProc lp){
		this.libProc = lp;
	}

	// The bodies of the following methods run in native code.
	/**
	 * @return true everisk enviroment OK.
	 */
	public boolean CheckEnv() {
		return JniLib1512723589.cZ(new Object[]{this, 76});
	}

	private boolean cryptInit(){
		return JniLib1512723589.cZ(new Object[]{this, 79});
	}

	private boolean loaderLocalPluginNotCRC(){
		return JniLib1512723589.cZ(new Object[]{this, 80});
	}

	public boolean proccess() {
		return JniLib1512723589.cZ(new Object[]{this, 77});
	}

	@Override
	public void run() {
		JniLib1512723589.cV(new Object[]{this, 78});
	}
}
