/*
 * Keeps error-code messages in the Android SharedPreferences file "errorCodeProjection", where
 * two-digit codes are group entries and four-digit codes are children whose first two digits name
 * their group. init must run first because it sets the static spf that setValue and
 * getErrorMessage read; before that, those calls fail with a NullPointerException, except the
 * "0000" lookup. HandleRestriction overwrites some messages through setValue at run time, and the
 * static flag switches lookups from the exact code to its group.
 */
package com.symetor.pboc;

import android.content.Context;
import android.content.SharedPreferences;

import logging.LogUtil2;

/**
 * 错误码及说明
 */
public class ErrorCodeProjection {
    //实例
    public static ErrorCodeProjection ecp = null;
    //为true时返回父标签（错误码前两位）的错误说明
    public static boolean flag = false;
     //声明SharedPreferences对象
    public static SharedPreferences spf = null;

	/**
	 * 功能描述：获取实例
	 */
    public static ErrorCodeProjection getecp() {
		// Created lazily on first call; the instance holds no state of its own, since all data
		// lives in the static spf.
		if (ecp == null) {
			ecp = new ErrorCodeProjection();
		}
		return ecp;
	}
    
    /**
      *
      *<br>方法说明：初始化，获取SharedPreferences对象,同时初始化错误码、错误码对应的说明关系
      *<br>入口参数：context，上下文
      *<br>返回类型：无
     */
    public static void init(Context context) {
    	//获取SharedPreferences对象
    	spf = context.getSharedPreferences("errorCodeProjection", 0);
    	LogUtil2.log("处理限制过程=[ErrorCodeProjection,  spf=] " + (spf == null));

		// 错误码  错误信息  
		// 父标签为两位错误码，具体错误码为四位，前两位为父标签
    	//获取Editor对象
    	SharedPreferences.Editor e = spf.edit();
		//输入数据
    	//处理限制过程
    	e.putString("40", "处理限制检查失败");
    	e.putString("4001", "处理限制-应用版本号检查失败！");
    	e.putString("4002", "处理限制-应用还未生效！");
    	e.putString("4003", "处理限制-应用已失效！");
    	e.putString("4004", "");
		//持卡人验证
    	e.putString("50", "持卡人验证失败！");
    	e.putString("5001", "");
    	e.putString("5002", "");
    	e.putString("5003", "");
    	e.putString("5004", "");
    	e.putString("5005", "");
    	e.putString("5006", "");
    	e.putString("5007", "");
    	e.putString("5008", "");
    	e.putString("5009", "");
    	e.putString("5010", "");
    	e.putString("5011", "");
    	e.putString("5012", "");
    	e.putString("5013", "");
    	e.putString("5014", "");
    	e.putString("5015", "");
    	e.putString("5016", "");
    	e.putString("5017", "");
    	e.putString("5018", "");
    	e.putString("60", "持卡人验证失败！");
    	e.putString("6001", "");
    	e.putString("6002", "");
    	e.putString("6003", "");
    	e.putString("6004", "");
    	e.putString("6005", "");
    	e.putString("6006", "");
    	e.putString("70", "终端行为分析失败！");
    	e.putString("7001", "");
    	e.putString("7002", "");
    	e.putString("80", "终端行为分析失败！");
    	e.putString("8001", "");
    	e.putString("8002", "");
		//终端行为分析
    	e.putString("11", "终端行为分析失败！");
    	e.putString("1101", "联机交易检查失败");
    	e.putString("1102", "联机检查抛异常");	    
        // commit writes synchronously, and because every call to init rewrites these defaults, it
        // replaces any message that setValue stored earlier under the same codes.
        e.commit(); //提交修改
    }
    
    /**
      * <br>方法说明：设置错误码对应的错误说明
     */
    public void setValue(String errorCode, String errorMessage) {
    	//获取Editor对象
    	SharedPreferences.Editor e = spf.edit();
		//输入数据
    	e.putString(errorCode, errorMessage);
        e.commit(); //提交修改
    }

	/**
	 * 功能描述：根据错误码获得错误信息
	 */
    public String getErrorMessage(String errorCode) {
		String ret = "";
		// Success is answered before spf is touched; a null errorCode throws here.
		if (errorCode.equals("0000")) {
			return "成功！";
		}
		if (spf.getString(errorCode, "") != null) {
			if (!flag) {//直接获取错误码对应的错误信息
				ret = spf.getString(errorCode, "");
			} else {//截取前两位（父标签），返回父标签的说明信息
				// Example with flag set: "4003" is cut to "40", so the group text is returned; a
				// code shorter than two characters throws.
				ret = spf.getString(errorCode.substring(0, 2), "");
			}
		}
		return ret;
	}

}
