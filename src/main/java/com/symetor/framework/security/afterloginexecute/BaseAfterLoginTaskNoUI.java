/*
 * Post-login task whose single abstract hook receives a context, the login state and a main-task
 * flag.
 */
package com.symetor.framework.security.afterloginexecute;

import android.content.Context;

/**
 * 登录后台执行任务接口（不需要登录过程UI拦截）
 */
public abstract class BaseAfterLoginTaskNoUI extends BaseAfterLoginTask {

	public abstract void onAfterLogin(Context activity, boolean isLogin,
											  boolean isMainLoginTask) throws Exception;

}
