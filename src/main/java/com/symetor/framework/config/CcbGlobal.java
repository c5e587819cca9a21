/*
 * Holds the app's global settings as static members: which build environment is selected, the
 * version strings derived from it, switches for reading page, function, tip, navigation and
 * error-code settings locally, and fixed key names used in request and response JSON, keychain
 * entries, intents and error handling. Several fields are worked out while the class initializes,
 * so their declaration order matters. CCB_VERSION_TYPE is set first, and LOCAL_PARAMS_CHECK reads
 * it through isCcbVersionTypeEqualsPRO(). LOCAL_PARAMS_CHECK_SHOW_DIALOG copies that result only
 * once, so a later change to LOCAL_PARAMS_CHECK does not reach it. With UAT selected, both flags
 * start true, and CCB_MBC_TECHNIQUVERSION comes out as "4.09" + "001" = "4.09001".
 */
package com.symetor.framework.config;

import android.os.Environment;

/**
 * 全局参数
 */
public class CcbGlobal {
	/**
	 * 是否启动检查版本
	 **/
	public static final boolean IS_VERIFY_VERSION = false;


	/**
	 * 总分行版本类型:<br>
	 * --UAT:UAT测试环境<br>
	 * --PRO_INNER:生产测试环境<br>
	 * --PRO:生产正式环境
	 */
	public static final CcbVersionType CCB_VERSION_TYPE = CcbVersionType.UAT;
	/**
	 * 是否使用本地配置的校验 JSON信息,非PRO版本为true<br>
	 * --true表示使用本地校验类<br>
	 */
	public static boolean LOCAL_PARAMS_CHECK = (!isCcbVersionTypeEqualsPRO() || false);
	/**
	 * 是否显示本地校验错误,与LOCAL_PARAMS_CHECK一致<br>
	 * --true表示显示错误内容<br>
	 */
	public static boolean LOCAL_PARAMS_CHECK_SHOW_DIALOG = LOCAL_PARAMS_CHECK;

	/**
	 * 输入密码控件是否使用本地键盘
	 */
	public static final boolean USE_LOCAL_KEYBOARD_PASSWORD = false;
	/**
	 * 文件解密标识
	 */
	public static final String DECRYPT = USE_LOCAL_KEYBOARD_PASSWORD ? "" : "Decrypt";

	/**
	 * 技术版本后缀
	 **/
	public static final String CCB_MBC_VERSION_TEC = "001";

	/**
	 * 当前版本号
	 */
	public static final String CCB_MBC_VERSION = getVersion();

	/** 当前技术版本 */
	public static final String CCB_MBC_TECHNIQUVERSION = CcbGlobal.CCB_MBC_VERSION + CCB_MBC_VERSION_TEC;

	/**** 当前改版号与技术版本相关变量配置 ********/
	/** 当前改版版本 */
	public static final String CCB_MBC_VERSION_DRAWER = "4.0.9";

	/** 当前版本代码 */
	public static final String CCB_MBC_VERSION_CODE = "235";

	/** 当前客户端基线版本 */
	public static final String CCB_PVERSION = "2.00";

	/** 默认需要签名的交易码 */
	public static final String DEFAULT_SIGN_TXCODES = "Q70021;QU7010;QU7020;S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NPTKH2;NEDZH5;NLPS02;NZN002;NZN003";
	/** 开发时，默认加载的文件 */
	public static final String DEFAULT_FILE = "cmw";

	public static final String AA_COLLECTION = "aa_collection";

	/** 默认设备号 */
	public static final String CCB_DEFAULT_DEVICE = "00000000000000";

	/** 获取当前配置版本号，如"4.0.9"转为"4.09" */
	public static String getVersion() {
		// Removing every dot turns "4.0.9" into "409". The version is written here as a literal,
		// so changing CCB_MBC_VERSION_DRAWER alone leaves the result of this method unchanged. The
		// method runs during class initialization to fill CCB_MBC_VERSION, which
		// CCB_MBC_TECHNIQUVERSION then reads.
		String inputLine = "4.0.9".replace(".", ""); // CCB_MBC_VERSION_DRAWER
		// A mutable buffer is needed because the dot is put back at a fixed position, and String
		// has no insert operation.
		StringBuffer sb = new StringBuffer(inputLine);
		// Inserting at index 1 treats only the first character as the major part, so "409" becomes
		// "4.09". A two-digit major number would be split after its first digit, so "10.1.2" would
		// give "1.012".
		return sb.insert(1, ".").toString();
	}

	/**
	 * 页面配置是否读取本地
	 */
	public static final boolean PAGE_DEPLOY_ReadLocal = true;

	/**
	 * 功能配置是否读取本地
	 */
	public static final boolean FUNC_CONFDEPLOY_ReadLocal = true;

	/***
	 * 公共配置是否读取本地
	 */
	public static final boolean PAGE_COMMONDEPLOY_ReadLocal = true;
	/**
	 * 首页提示语是否使用本地配置
	 */
	public static final boolean PT_TIP_ReadLocal = true;
	/** 首页交易导航是否使用本地配置 */
	public static final boolean PT_NAVIGATION_ReadLocal = true;

	/** 公共错误码是否使用本地配置 */
	public static final boolean PT_ERRCODE_ReadLocal = true;

	/** 连通性检查地址 */
	public static String LOCAL_CHECK_URL = "https://mobile.bank.example/success.jsp";

	/** 连通性测试页面标识 */
	public static String COMMON_LOCAL_CHECK_URL = "mbsConnectivityTestPage";

	/** 调试APK */
	public static boolean isCcbVersionTypeEqualsUAT() {
		// Enum constants are singletons, so comparing by reference is enough. With
		// CCB_VERSION_TYPE set to UAT, this returns true and the two PRO checks below return
		// false.
		if (CCB_VERSION_TYPE == CcbVersionType.UAT) {
			return true;
		}
		// Reached for PRO and PRO_INNER, and also for a null CCB_VERSION_TYPE, since null matches
		// no constant.
		return false;
	}

	/** 生产内部版本 */
	public static boolean isCcbVersionTypeEqualsPRO_INNER() {
		// The internal production build is separate from the store build. Code that checks only
		// isCcbVersionTypeEqualsPRO() treats PRO_INNER like UAT, so LOCAL_PARAMS_CHECK would also
		// be true for this type.
		if (CCB_VERSION_TYPE == CcbVersionType.PRO_INNER) {
			return true;
		}
		// Returned for UAT, PRO and a null type alike; only PRO_INNER gives true.
		return false;
	}

	/** 对外商店正式版本 */
	public static boolean isCcbVersionTypeEqualsPRO() {
		// This check runs during static initialization, when LOCAL_PARAMS_CHECK is computed. It
		// relies on CCB_VERSION_TYPE being declared above that field. If the order were swapped,
		// it would read null here and return false, which would turn local parameter checking on
		// even for a PRO build.
		if (CCB_VERSION_TYPE == CcbVersionType.PRO) {
			return true;
		}
		// False for UAT and PRO_INNER, which makes LOCAL_PARAMS_CHECK true through the negation in
		// its initializer. The trailing "|| false" in that initializer does not change the
		// outcome.
		return false;
	}

	/** 是否校验版本：需开启版本检查且为PRO版本 */
	public static boolean isVerifyVersion() {
		// Both conditions must hold, so the master switch IS_VERIFY_VERSION can only narrow the
		// result and cannot enable it for non-store builds. With the switch false, this returns
		// false whatever CCB_VERSION_TYPE is. Setting it to true gives true only when the type is
		// PRO.
		if (IS_VERIFY_VERSION && isCcbVersionTypeEqualsPRO()) {
			return true;
		}
		// Covers every case where either the switch is off or the build is UAT or PRO_INNER.
		return false;
	}

	/**
	 * 首页风格存储名
	 */
	public static final String HOME_STYLE_SP = "home_style";

	/**
	 * 经典风格
	 */
	public static final String HOME_STYLE_CLASSICAL = "classical";
	/**
	 * 英文版风格
	 */
	public static final String HOME_STYLE_ENGLISH = "english";
	/**
	 * 新鲜时尚风格
	 */
	public static final String HOME_STYLE_FRESH = "fresh";

	/**
	 * 智慧品格风格
	 */
	public static final String HOME_STYLE_STAR = "star";

	/**
	 * 节日气氛风格
	 */
	public static final String HOME_STYLE_FESTIVAL = "festival";

	/**
	 * 大字版风格
	 */
	public static final String HOME_STYLE_BIG_SIZE = "big_size";

	/**
	 * 首页风格Key
	 */
	public static final String HOME_STYLE_KEY = "style";

	/**
	 * 用于加密密码前给密码添加前辍的标志
	 */
	public static final String SAFEPASSWORDFLAG = "!![C#C%B*Ke£y¥B$o&a11r22d]!!::";

	/**
	 *  调用相机
	 */
	public static final String TYPE_CALL_CAMERA = "call_camera";

	/**
	 * 调用相册
	 */
	public static final String TYPE_CALL_GALLERY = "call_gallery";

	/**
	 * 调用相机
	 */
	public static final int CCB_REQUEST_CODE_OPEN_CAMERA = 0xff05;
	/**
	 * 调用相册
	 */
	public static final int CCB_REQUEST_CODE_ALBUM = 0xff06;

	/**
	 * 裁剪图片请求
	 */
	public static final int CCB_REQUEST_CODE_CLIP = 0xff07;

	/**
	 * 裁切图片保存地址
	 **/
	public static final String IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().getPath() + "/tmp.png";

	/**
	 * 裁剪图片所使用的Intent类型
	 **/
	public static final String CROP_INTENT_TYPE = "crop_type";
	/**
	 * 打开相机
	 **/
	public static final String CROP_TYPE_CAMERA = "crop_camera";
	/**
	 * 相册
	 **/
	public static final String CROP_TYPE_GALLERY = "crop_gallery";

	/** 拉取不同双证书对应的json */
	public static String categoryJson = "";

	/** 未知错误 */
	public static final String ERRCODE_FLUSH = "0760I3000002";

	/** MBS 唯一标识符 */
	public static final String REQUEST_ID = "id";

	/** MBS 请求参数 */
	public static final String REQUEST_PARAMS = "params";

	/** MBS 基线版本号 */
	public static final String REQUEST_VERSION = "version";

	/** MBS 私有标识 */
	public static final String REQUEST_PREASSOCIATED = "preassociated";

	/** MBS JSON内容 */
	public static final String MBS_REQUEST = "request";

	/** MBS JSON 请求头 */
	public static final String MBS_HEADER = "header";

	/** MBS JSON 安全域 */
	public static final String MBS_SECURITY = "safe";

	/** MBS JSON 状态 */
	public static final String MBS_STATUS = "status";

	/** MBS 错误 */
	public static final String MBS_ERROR = "error";

	/** MBS 错误码 */
	public static final String MBS_ERRORCODE = "errCode";

	/** MBS 错误描述 */
	public static final String MBS_ERRORMSG = "errMessage";

	/** 新增MBS 安全域 */
	public static final String MBS_SECURITY_DATA = "safeData";

	/** 新增MBS 安全域 错误码 */
	public static final String MBS_SECURITY_ERROR_CODE = "errorCode";
	/** 新增MBS 安全域 错误描述 */
	public static final String MBS_SECURITY_ERROR_MSG = "errorMsg";
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_VERIFY_TOOLS = "VerifyTools";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_VERIFY_PRIORITY = "PRIORITY";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_CODE = "safeCode";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_CODE_AUDIO_SIGN = "AUDIO_SIGN";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_CODE_VERIFY_FIRST = "VERIFY_FIRST";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_VERIFY_FIRST = "safeAccPsw";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_KEY_VERIFY_FIRST = "verifyPassword";
	
	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_LOGIN_PWD = "entry_confir";
	
	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_VOICE_PRINT = "voicePrintResult";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_OPERATION = "operation";
	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_UKEY = "_A_SIGN_R";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_AUDIO_ERROR_CODE = "_A_SIGN_E";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_AUDIO_ERROR_MSG = "_A_SIGN_M";

	/**
	 * 新增MBS签名和验证的历史报文相互关联
	 */
	public static final String MBS_SECURITY_AUDIO_LINK_ORG = "_A_SIGN_T";

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/** MBS JSON 响应包名 */
	public static final String MBS_RESPONSE = "response";

	/** MBS JSON 响应结果 */
	public static final String MBS_RESULT = "result";

	/** 银行服务器地址Key */
	public static final String MBSURL_BANK_HOST = "HOST";

	/** MBS错误码 */
	public static final String MBS_ERRORCODE_XHWP1MBS0001 = "XHWP1MBS0001";

	/** MBS JSON 解析标识 */
	public static final String MBS_JSON = "JSON";

	/** MBS交易码 */
	public static final String TXCODE_MBS = "txCode";

	/** 安全要素验证器 */
	public static final String SIGN = "SIGN";

	/** 安全要素验证器 */
	public static final String MCCCB = "MBCCB";

	/** 安全要素验证器分隔符 */
	public static final String MCCCB_SEPERATOR = "/*/";

	/** 签名交易码 */
	public static final String SIGN_TXCODES = "signTxcodes";

	/** 签名交易码列表 */
	public static final String SIGN_TXCODES_LIST = "signTxcodesList";

	/** 安全证书KeyChain */
	public static final String KEYCHAIN_USERTOKEN = "UserToken";

	/** 安全证书KeyChain */
	public static final String PARAM_SECURITY_FILE = "keychain";

	/** 基线版本KeyChain */
	public static final String PVERSION_FILE = "pversion";

	/** 安全证书KeyChain 参数 ： 用户信息 */
	public static final String USER_INFO = "MBC-User-Info";

	/** 安全证书KeyChain 参数 ： 是否使用 声音 */
	public static final String VOICEPRINT = "voicePrint";

	/** 营销 */
	public static final String ELEMENT_MARKETING = "marketing";

	/** 营销代码 */
	public static final String ELEMENT_MARKETCODE = "marketCode";

	/** 营销数据 */
	public static final String ELEMENT_MARKETDATA = "marketData";

	/** 验证交易码列表 */
	public static final String TXCODES = "TXCODES";

	/** 版权年份 */
	public static final String COPYRIGHT_TIME = "2010-2017";

	/** String编码UTF-8 */
	public static final String UTF_8 = "UTF-8";

	/** String编码GBK */
	public static final String GBK = "GBK";

	/** String编码ISO-8859-1 */
	public static final String ISO_8859_1 = "ISO-8859_1";

	/** JSON标识 */
	public static final String JSON = "JSON";

	/** 默认支持的交易码版本 */
	public static final String INIT_VERSION = "1.00";

	/** 人脸识别 */
	public static final String VERIFY_FACE = "faceFeature";

	/** 图片验证码 */
	public static final String VERIFY_ADDITION_CODE = "IMG";

	/** 验证参数key */
	public static final String VERIFY_PARAMS_KEY_ADDITION_CODE = "imageCode";

	/** 验证参数key */
	public static final String VERIFY_PARAMS_KEY_FACE = "verifyFace";
	/** 验证参数key */
	public static final String VERIFY_VOICE_PRINT = "verifyVoiceprint";

	/** 验证参数值 */
	public static final String VERIFY_PARAMS_VALUE_FACE = "biologyResult";

	/** home_tab序列化key */
	public static final String KEY_TAB_HOME_INDEX = "tab_home_index";

	/** 全局数据bundle */
	public static final String KEY_BUNDLE = "bundle";

	/** key_funcID */
	public static final String KEY_FUNCID = "funcId";

	/** key_新闻列表 */
	public static final String KEY_NEWS = "news";

	/** key_领奖信息 */
	public static final String KEY_AWARDMSG = "awardMsg";

	/** 声音签名 */
	public static final String EBS_ERRORCODE_8006 = "0130Z1108006";

	/** 声音登录 */
	public static final String EBS_ERRORCODE_8007 = "0130Z1108007";

	/** 声音自动签名异常 */
	public static final String EBS_ERRORCODE_8912 = "0130Z1108912";

	/** EBS交易码 */
	public static final String TXCODE_EBS = "TXCODE";

	/** EBS错误码 */
	public static final String EBS_ERRORCODE = "ERRORCODE";

	/** EBS错误描述 */
	public static final String EBS_ERRORMSG = "ERRORMSG";

	/** EBS状态码 */
	public static final String EBS_STATUS = "status";

	/** EBS成功 */
	public static final String EBS_SUCCESS = "SUCCESS";

	/** 是否需要验证码判定标识 */
	public static final String NEEDIMAGEVALIDATE = "needImageValidate";

	/** 我的账户升级后的判断标识 */
	public static final String MY_ACCOUNT_NP0013_FLAG = "isRepalceNewUrl";

	/** 默认跳转网址 */
	public static final String DEFAULT_ADDRESS_JUMP_WEBSITE = "http://www.bank.example/cn/jump/mobileV3.html";

	/** 显示密码标识 */
	public static final String SHOWPASSWORD = "showPassword";

	/** 当前APP版本名称 */
	public static String CURRENT_VERSION_NAME = "";

	/** 当前APP版本代码 */
	public static String CURRENT_VERSION_CODE = "";

	/** 斜杠 */
	public static final String LEFT_SLASH = "/";

	/** 本地错误码：重发交易 */
	public static final String LOCAL_ERROR_CODE_REPEAT_SEND = "010001";

	/** 本地错误码：校验不通过 */
	public static final String LOCAL_ERROR_CODE_PARAMS_CHECK_FAILED = "010002";
	/** 本地错误信息：重发交易 */
	public static final String LOCAL_ERROR_MSG_REPEAT_SEND = "已自动忽略一笔网络抖动产生的重发交易%s,您可以继续正常使用。";
	/** 本地错误信息：校验不通过 */
	public static final String LOCAL_ERROR_MSG_PARAMS_CHECK_FAILED = "因参数%s检查不通过没有发起交易%s,请稍后再试或联系55501。";

	/** SD卡路径 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

}
