/*
 * Manages the two plugin slots A and B, the debug and update switches set by LibProc, and the
 * start of a plugin. Most checking, config and selection routines only pass their arguments and a
 * fixed integer to a native dispatcher. The Java part retries a plugin update through a gateway
 * until one succeeds, works out the CPU ABI from a library's ELF header, and loads a plugin's dex
 * with DexClassLoader before reflectively calling the agent's static init with the app context and
 * the plugin's .so path.
 */
package com.misarel.everisk.loader;

import android.content.Context;
import android.os.Build;

import com.misarel.andJni.JniLib1512723589;
import com.misarel.everisk.agent.Conf;
import com.misarel.everisk.crypt.EncryptImp;
import com.misarel.everisk.gateway.BaseGateWay;
import com.misarel.everisk.gateway.CustomProtocolGateWay;
import com.misarel.everisk.loaderUtils.Elf;
import com.misarel.everisk.loaderUtils.HttpComm;
import com.misarel.everisk.loaderUtils.LogS;
import com.misarel.everisk.loaderUtils.Utils;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 插件管理类,主要包含加载、更新以及检测等相关插件管理内容
 */
public class PluginManager {

	// dir
	public static final String RISK_STUB_DIR = ".RiskStub";
	// 配置文件
	public static final String RISK_STUB_CONFIG = "configure";
	// loader so
	public static final String RISK_LOADER_SO = "libLoaderRiskStub.so";
	// stub start class
	public static String RISK_STUB_START_CLASS = "com.misarel.everisk.Agent";
	// risk stub start method
	public static String RISK_STUB_START_METHOD = "init";
	// reload thread delay second
	public static int S_WAITTIME = 10;
	// max waittime.
	public static int S_WAITTIME_MAX = 900;
	// ClassLoader
	public DexClassLoader ClassLoader = null;
    public static int agentID_ORG 		= 34087;
    public static int agentID 			= 38183;
	/**
	 * singleton obj
	 */
	public static PluginManager myInstance = null;
	public Plugin pluginA = new Plugin("A");// 可用的plugin
	public Plugin pluginB = new Plugin("B");// 可用的plugin
	/**
	 * crypt method.
	 */
	public EncryptImp encrypt = null;
	/**
	 * Cleared by LibProc when the no-update marker file exists.
	 */
	public boolean pluginUpdate = true;
	/**
	 * Set by LibProc when the debug marker file exists.
	 */
	public boolean pluginDebug  = false;

	// The bodies of the following methods run in native code.
	/**
	 * 实例方法，完成保证唯一性
	 * 
	 * @return PluginManager obj
	 */
	public synchronized static PluginManager myInstance() {
		return (PluginManager) JniLib1512723589.cL(new Object[]{75});
	}

	public Plugin getAvailablePlugin() {
		return (Plugin) JniLib1512723589.cL(new Object[]{this, 67});
	}

	public Plugin updatePlugin() {
		return (Plugin) JniLib1512723589.cL(new Object[]{this, 74});
	}

	public boolean loadRemoteConfig(Context context ,Plugin pl, String conf) {
		return JniLib1512723589.cZ(new Object[]{this, context, pl, conf, 72});
	}

	public boolean checkLocalPlugin(Context context, Plugin pl) {
		return JniLib1512723589.cZ(new Object[]{this, context, pl, 65});
	}
	
	public Plugin debugLocalPlugin(Context context) {
		return (Plugin) JniLib1512723589.cL(new Object[]{this, context, 66});
	}

	public void preLoadLocalPlugin(Context context) {
		JniLib1512723589.cV(new Object[]{this, context, 73});
	}

	public boolean loadLoacalConfig(Context context,Plugin pl) {
		return JniLib1512723589.cZ(new Object[]{this, context, pl, 71});
	}

	/**
	 * 是否需要升级当前插件
	 * @return true if needs update otherwise not need update.
	 */
	public boolean isUpdatePlugin() {
		return JniLib1512723589.cZ(new Object[]{this, 68});
	}

	/**
	 * 是否需要直接启动当前版本插件，而不受最低启动率的限制
	 * @return true if needs start otherwise not need start.
	 */
	public boolean isUseLastVersion() {
		return JniLib1512723589.cZ(new Object[]{this, 69});
	}

	public boolean lastVersionToOld() {
		return JniLib1512723589.cZ(new Object[]{this, 70});
	}

	/**
	 * update plugin if networks connected, retrying with a growing wait time
	 * 
	 * @return Plugin obj
	 */
	public Plugin updatePlugin(Plugin plugin) {
		HttpComm comm = new HttpComm();
		int waitTime = 0;
		while (true) {
			// The wait grows by S_WAITTIME each pass and is capped at S_WAITTIME_MAX: with the
			// defaults it runs 10, 20, 30 and so on up to 900, then stays at 900.
			waitTime = waitTime + S_WAITTIME;
			if (waitTime > S_WAITTIME_MAX) {
				waitTime = S_WAITTIME_MAX;
			}
			// Skipped only on the first pass; later passes log even when the network was up and
			// the gateway update failed.
			if (waitTime > S_WAITTIME) {
				LogS.i("network not connect. waitTime:" + waitTime + "second.");
			}
			// The gateway is chosen afresh each pass. The loop ends only when a gateway reports
			// success, so with no network the caller blocks indefinitely.
			if (comm.checkNet()) {
				if (CustomProtocolGateWay.isUsed()) {
					CustomProtocolGateWay gw = new CustomProtocolGateWay();
					if (gw.updatePlugin(plugin)) {
						break;
					}
				} else {
					BaseGateWay gw = new BaseGateWay();
					if (gw.updatePlugin(plugin)) {
						break;
					}
				}
			}
			Utils.sleep(waitTime);
		}
		LogS.d("update plugins successfully, update info details:"+plugin.toString());
		return plugin;
	}

	/**
	 * get suitable platform type
	 * 
	 * @param home plugin directory
	 * @return String ABI type
	 */
	public  String getABI(String home) {
		// Fallback returned when no library is found, its machine type is unmapped, or any step
		// throws.
		String ret = Build.CPU_ABI;
		try {
			// step1 手机默认的CPU Platform
			LogS.d("home:[" + home + "] mobile phone default CPU_ABI:" + ret);
			// step2,检验home目录是否存在，选取libLoaderRiskStub.so文件
			File dir = new File(home);
			File targetSO = null;
			if (!dir.exists()) {
				LogS.w("location:[" + home + "] is not exist.");
				// 使用apk/lib目录下需要动态解析到当前目录下
				try {
					// With no home directory, look for the loader or stub library already mapped
					// into this process; the last space-separated field of a maps line is the
					// mapped file's path.
					File f = new File("/proc/" + android.os.Process.myPid() + "/maps");
					BufferedReader bufr = new BufferedReader(new FileReader(f));
					String line = null;
					while ((line = bufr.readLine()) != null) {
						if ((line.contains(RISK_LOADER_SO))
								|| (line.contains(Plugin.SO_FILE_NAME))) {
							LogS.d(line);
							break;
						}
					}
					bufr.close();
					// If no line matched, line is null here and split throws, which the catch
					// below turns into a throwException call.
					String str[] = line.split(" ");
					targetSO = new File(str[str.length - 1]);
				} catch (Exception e) {
					String errinfo = "read maps file failure,stack:["
							+ e.getMessage() + "]";
					Utils.throwException(5, errinfo);
				}
			} else {
				// Preference order: loader library, then stub library, then the first .so in the
				// directory listing.
				targetSO = new File(home + File.separator + RISK_LOADER_SO);
				if (!targetSO.exists()) {
					// 避免打包文件和插件下载文件名称不一致, 在可用插件目录中优选the->然后去目录取任意一个。
					targetSO = new File(home + File.separator
							+ Plugin.SO_FILE_NAME);
					if (!targetSO.exists()) {
						LogS.d("ignore to scan everisk so library，start to scan other so library.");
						// If no .so is found, targetSO stays the missing stub path and the ELF
						// step below is skipped.
						File files[] = dir.listFiles();
						for (int i = 0; i < files.length; i++) {
							String fName = files[i].getName();
							if (fName.endsWith(".so")) {
								targetSO = new File(files[i].getPath());
								break;
							}
						}
					}
				}
			}
			// step3，根据Elf中的CPU type字段,获取CPU Platform
			if (targetSO.exists()) {
				Elf elf = new Elf(targetSO);
				// Maps the ELF machine field to an ABI name; 40 (ARM) and unknown values keep
				// Build.CPU_ABI, and MIPS is split by the 64-bit class flag.
				switch (elf.getHeader().getMachineType()) {
				case 183: // ARM64
					ret = "arm64-v8a";
					break;
				case 40: // ARM
					break;
				case 8: { // MIPS
					if (elf.getHeader().is64bit()) {
						ret = "mips64";
					} else {
						ret = "mips";
					}
					break;
				}
				case 3: // x86
					ret = "x86";
					break;
				case 62: // x86_64
					ret = "x86_64";
					break;
				default:
					break;
				}
				LogS.d("[" + targetSO.getAbsolutePath() + "] CPU_ABI:[" + ret + "].");
			}
		} catch (Exception e) {
			// Any failure, including one raised by throwException above, ends here and returns the
			// value set so far.
			LogS.e(e);
			LogS.d("default CPU_ABI:[" + ret + "].");
		}
		return ret;
	}

	public boolean loadPlugin(Plugin pl){
		LogS.i("PluginManager", "PluginManager.loadPlugin->"+pl);
		boolean ret = false;
		
		String sdkOptDir = null;
		try {
			// Appended without a duplicate check, so each call adds the plugin's URLs again.
			for (int i=0;i < pl.businessUrl.size();i++) {
				Conf.businessURL.add(pl.businessUrl.get(i));
			}

			File dexDir = new File(pl.dexFile);
			// Optimized dex goes to the dex file's grandparent directory, e.g.
			// /x/home/A/RiskStub.dex gives /x/home.
			sdkOptDir = dexDir.getParentFile().getParent();
			
			ClassLoader myClassLoader = PluginManager.class.getClassLoader();
			// The parent is this class's loader, so the plugin resolves loader classes through it.
			this.ClassLoader = new DexClassLoader(pl.dexFile, sdkOptDir, null, myClassLoader);
			
			Class<?> classMeth = this.ClassLoader.loadClass(RISK_STUB_START_CLASS);
			Class[] parameterTypes = new Class[] { Context.class,String.class };

			Method method = classMeth.getMethod(RISK_STUB_START_METHOD,parameterTypes);
			LogS.d("invoke start... dir:" + Plugin.PLUGIN_HOME_DIR);
			// The null receiver requires a static method; if LibProc has not been initialized,
			// myInstance() returns null and the resulting exception makes loadPlugin return false.
			method.invoke(null, new Object[] { LibProc.myInstance().userContext,pl.soFile });
			LogS.d("start everisk OK," + "class:[" + RISK_STUB_START_CLASS + "],method:[" + RISK_STUB_START_METHOD + "].");
			ret = true;
		} catch (Exception e) {
			LogS.e(e);
		}catch (UnsatisfiedLinkError er) {
			LogS.e(er);
		}
		return ret;
	}
}
