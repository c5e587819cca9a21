/*
 * Base for post-login tasks, holding a description, a short description and a tag set to the
 * concrete class's simple name.
 */
package com.symetor.framework.security.afterloginexecute;

/**
 * 登录后台执行任务接口
 */
public abstract class BaseAfterLoginTask {
	public String mDescribe;
	public String mSimpleDescribe;
	public String TAG = getClass().getSimpleName();

	public void setDescribe(String describe) {
		mDescribe = describe;
	}

	public String getDescribe() {
		return mDescribe;
	}

	public void setSimpleDescribe(String simpleDescribe) {
		mSimpleDescribe = simpleDescribe;
	}

	public String getSimpleDescribe() {
		// Capped at four characters, so "ABCDEFG" gives "ABCD"; null passes through.
		if (mSimpleDescribe != null && mSimpleDescribe.length() > 4) {
			return mSimpleDescribe.substring(0, 4);
		} else {
			return mSimpleDescribe;
		}
	}

}
