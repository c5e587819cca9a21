package com.misarel.everisk.loader;

import com.misarel.andJni.JniLib1512723589;
import com.misarel.everisk.loaderUtils.LogS;
import com.misarel.everisk.loaderUtils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One plugin slot with its parsed configuration, file locations and check flags. parseConfigFile
 * fills the configuration fields.
 */
final public  class Plugin {
	
	/**
	 * dex文件名称
	 */
	public final static String DEX_FILE_NAME = "RiskStub.dex";
	/**
	 * so文件名称
	 */
	public final static String SO_FILE_NAME = "libRiskStub.so";
	/**
	 * MD5码 前缀
	 */
	public static final String MD5_		   			= "md5_";
	/**
	 * Resolves to "md5_config". MD5_DEX likewise resolves to "md5_java".
	 */
	public static final String MD5_CONFIG  			= MD5_ + "config";
	/**
	 * 最新的manifest服务器地址
	 */
	public static final String DOWNLOAD_URL			= "download_url";
	/**
	 * 升级发布时间片
	 */
	public static final String UPDATE_TIME_SLICE			= "update_time_slice";
	/**
	 * 客户服务器地址
	 */
	public static final String BUSINESS_URL			= "business_url";
	/**
	 * C RiskStub Version
	 */
	public static final String C_VER				= "c_ver";
	/**
	 * Java RiskStub Version
	 */
	public static final String JAVA_VER				= "java_ver";
	/**
	 * dex文件MD5CRC
	 */
	public static final String MD5_DEX				= MD5_ + "java";

	public static final String SELF_VERSION			= "self_version";
	public static final String UPDATE_PROPOERTION	= "update_proportion";
	public static final String START_PROPORTION		= "start_proportion";
	public static final String IS_USE_PLUGIN_LAST	= "is_use_plugin_last";

	/**
	 * plugin home dir.
	 */
	public volatile static String PLUGIN_HOME_DIR = "";

	public JSONObject pluginConfJSON = null;
	
	public int configfrom = -1;
	public int cVer = 0;
	public int jVer = 0;
	/**
	 * plugin configuration file.
	 */
	public String 	confFile 		= null;
	/**
	 * plugin dex file.
	 */
	public String 	dexFile 		= null;
	/**
	 * plugin so file.
	 */
	public String	soFile 			= null;
	/**
	 * plugin c(s)o zip file.
	 */
	public String	cZFile 			= null;
	/**
	 * status.
	 */
	public String	status 			= "";
	
	public boolean	isUse 			= false;
	/**
	 * configuration file downloadUrl
	 */
	public ArrayList<String>  downloadUrl	    = new ArrayList<String>();
	/**
	 * business downloadUrl
	 */
	public ArrayList<String>  businessUrl	    = new ArrayList<String>();
	/**
	 * update time slice.
	 */
	public int updateTimeSlice = 0;
	public int updatePct = 0;
	public int startPct = 0;
	public boolean mustUpdate = false;
	public String version 	= "";
	/**
	 * plugin platform:ARM、x86、mips.
	 */
	public String platformABI = "";
	/**
	 * crc check pass.
	 */
	public boolean 	confMD5CRC 	 = false;
	public boolean   soMD5CRC 	 = false;
	public boolean   dexMD5CRC    = false;
	public boolean   zipedCRC     = false;
	
	/**
	 * v is the slot label printed in every log line of this plugin.
	 */
	public  Plugin(String v) {
		this.version = v;
	}
	
	public JSONObject getpluginConfJSON(){
		return this.pluginConfJSON;
	}

	/**
	 * parse plugin confiuration.
	 * @param conf configuration content
	 * @return true success, otherwise failure.
	 */
	public boolean parseConfigFile(String conf) {
		boolean ret = false;
		try {
			// Null and empty content are rejected before any JSON parsing.
			if ((conf == null)||("".equals(conf))) {
				String errinfo = "plugin:["+this.version+"],"+ "input configuration is incorrect, no parse the conf";
				Utils.throwException(-100501, errinfo);
			}
			
			// Rebuilt on every call. If a later step fails, this object and any fields already
			// assigned stay in place.
			pluginConfJSON = new JSONObject(conf);
			
			// Optional keys fall back to 0 for the percentages, time slice and versions, but
			// is_use_plugin_last falls back to true.
			updatePct 	= pluginConfJSON.has(UPDATE_PROPOERTION) ? pluginConfJSON.getInt(UPDATE_PROPOERTION) : 0;
			startPct    = pluginConfJSON.has(START_PROPORTION) ? pluginConfJSON.getInt(START_PROPORTION) : 0;
			mustUpdate  = pluginConfJSON.has(IS_USE_PLUGIN_LAST) ? pluginConfJSON.getBoolean(IS_USE_PLUGIN_LAST) : true;
			// download_url and business_url are required. A missing key throws, so the method
			// returns false with confMD5CRC false.
			JSONArray jsonArray  = pluginConfJSON.getJSONArray(DOWNLOAD_URL);
			// URLs are appended, not replaced, so parsing twice on one Plugin duplicates them.
			for (int i = 0;i < jsonArray.length();i++) {
				this.downloadUrl.add(jsonArray.getString(i));
			}
			jsonArray  = pluginConfJSON.getJSONArray(BUSINESS_URL);
			for (int i = 0;i < jsonArray.length();i++) {
				this.businessUrl.add(jsonArray.getString(i));
			}
			updateTimeSlice = pluginConfJSON.has(UPDATE_TIME_SLICE) ? pluginConfJSON.getInt(UPDATE_TIME_SLICE) : 0;
			cVer = pluginConfJSON.has(C_VER) ? pluginConfJSON.getInt(C_VER) : 0;
			jVer = pluginConfJSON.has(JAVA_VER) ? pluginConfJSON.getInt(JAVA_VER) : 0;
			// This flag only means the content parsed. No digest is compared in this method.
			this.confMD5CRC = true;
			ret = true;
			LogS.d("plugin:["+this.version+"], parse configuration file successfully.");
		}catch (Exception e) {
			this.confMD5CRC = false;
			LogS.e(e);
			// Logs the full configuration text together with the file path.
			LogS.e("plugin:["+this.version+"], parse configuration file failure, the location is:"+this.confFile+"content:["+conf+"]. errno:" + LogS.getExceptionAllinformation(e));
		}
		return ret;
	}
	
	// The following bodies run in native code.
	private String getFileContext(String fName) {
		return (String) JniLib1512723589.cL(new Object[]{this, fName, 64});
	}
	
	public boolean pluginCheck(String version, String platformABI) {
		return JniLib1512723589.cZ(new Object[]{this, version, platformABI, 60});
	}
	/**
	 * plugin jar file CRC check.
	 * @param path plugin location
	 * @return return true if plugin CRC check is passed.
	 */
	public boolean pluginCheckJar(String path) {
		return JniLib1512723589.cZ(new Object[]{this, path, 61});
	}
	/**
	 * plugin so file CRC check.
	 * @param path plugin location
	 * @return return true if plugin CRC check is passed.
	 */
	public boolean pluginCheckSo(String path) {
		return JniLib1512723589.cZ(new Object[]{this, path, 62});
	}
	
	@Override
	public String toString() {
		return (String) JniLib1512723589.cL(new Object[]{this, 63});
	}

}
