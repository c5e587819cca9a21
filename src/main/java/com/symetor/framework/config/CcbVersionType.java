package com.symetor.framework.config;

/**
 * 手机银行版本类型
 */
public enum CcbVersionType {
	
	/**
	 * PRO生产-商店版
	 */
	PRO,
	/**
	 * 调试版本：非PRO
	 */
	UAT,
	/**
	 * PRO生产-内部版
	 */
	PRO_INNER
}
