/*
 * Names the pay modes and screen states as enums, and keeps a Chinese display label for each pay
 * mode as a separate string constant.
 */
package com.symetor.hce.PBOCHCE.constants;

public class StateConstants {

	public enum PayModel{
		PAYMODEL_MANUAL,// manual
		PAYMODEL_SCREEN_ON,// screen on
		PAYMODEL_SCREEN_PRESENDT// user present
	}

	public final static String PAYMODELMANUAL ="手动模式";	
	public final static String PAYMODELSCREEN_ON="亮屏模式";
	public final static String PAYMODELSCREEN_PRESENDT="解锁模式";
	
	public enum ScreenState{
		SCREEN_ON,
		SCREEN_OFF,
		USER_PRESENT
	}
}
