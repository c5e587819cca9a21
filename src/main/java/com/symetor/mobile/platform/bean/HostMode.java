package com.symetor.mobile.platform.bean;

/**
 * host 环境类型
 */
public enum HostMode {
	/**
	 * 研发环境 
	 */
	SIT, 
	/**
	 * 测试环境 
	 */
	UAT, 
	/**
	 * 验证环境 
	 */
	VERIFY, 
	/**
	 * 生产环境  
	 */
	PRODUCT;
}
