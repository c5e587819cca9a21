/*
 * Keeps a process-wide, ordered list of activities, fed by CcbApplication's lifecycle callbacks:
 * an activity is added on create and removed on destroy, and the last entry counts as the top.
 * getTopActivity prunes finishing or destroyed entries from the end, and clearAllActivities
 * empties the list when the app quits.
 */
package com.symetor.framework.app;

import android.app.Activity;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity管理器
 */
public class ActivityManager {

	public static ActivityManager mInstance = null;
	public List<Activity> mActivities = Collections.synchronizedList(new ArrayList<Activity>()); // 线程安全
	
	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot build two.
	 */
	public static synchronized ActivityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		return mInstance;
	}

	/**
	 * 添加Activity
	 * @param activity
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			MbsLogManager.logD("Failed to add Activity");
			return;
		}
		mActivities.add(activity);
		MbsLogManager.logD("");
	}
	
	/**
	 * 移除Activity
	 * @param activity
	 */
	public synchronized void removeActivity(Activity activity) {
		if (mActivities == null || activity == null) {
			MbsLogManager.logD("Failed to remove Activity");
			return;
		}
		mActivities.remove(activity);
	}

	/**
	 * 获取当前栈顶Activity，已结束或已销毁的会被移除
	 */
	public Activity getTopActivity() {
		if (null == mActivities || mActivities.size() == 0) {
			return null;
		} else {
			// Walks down from the end by recursion: with [A, B] where B is finishing, B is removed
			// and the call returns A. An empty list gives null.
			Activity topAct = mActivities.get(mActivities.size() - 1);
			if (topAct.isFinishing() || topAct.isDestroyed()) {
				removeActivity(topAct);
				return getTopActivity();
			} else {
				return topAct;
			}
		}
	}

	/**
	 * 清楚当前所有Activity
	 */
	public synchronized void clearAllActivities() {
		mActivities.clear();
	}
	
}
