/*
 * Turns a back-end error code, plus the remote message that came with it, into a user-facing
 * Chinese message by checking the code for known substrings in a fixed order. A second routine
 * edits a response map in place, replacing its status text for two codes. Both are static and keep
 * no state.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ErrorCodeConvert {
	/**
	 * Returns the text of the first branch whose code occurs anywhere in errorCode, so earlier
	 * branches win. A null errorCode throws NullPointerException. remote_msg is only read for
	 * E3006 and LK080, and is passed back unchanged when no code matches. For example, "XXE5001"
	 * matches "E5001" and returns the already-bound message.
	 */
	public static String getErrorMsg(String errorCode, String remote_msg) {
		// Only this branch and the LK080 branch look inside remote_msg, so there a null remote_msg
		// throws. Unmatched text falls back to the remote message itself.
		if (errorCode.contains("E3006")) {//-立即签约
			if (remote_msg.contains("未维护对应移动支付卡种")) {
				return "该卡暂不支持申请云闪付卡，请换一张卡重试";
			} else if (remote_msg.contains("手机号不正确")) {
				return "您输入的手机号不是该卡预留手机号，请重新输入或到柜台修改";
			} else {
				return remote_msg;
			}
		} else if (errorCode.contains("EDC11")) {//-签约智能终端和设备管理受限（发卡行接收过限额）
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("EDC12")) {//-签约智能终端和设备管理受限（拒绝签约/非法签约）
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("EDC13")) {//-签约智能终端和设备管理受限（密码不正确）
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("EDC31")) {//-签约发卡机构不支持（发卡机构拒绝签约）
			return "该卡已销户，请换一张卡重试";
		} else if (errorCode.contains("E3369")) {//-CCBIFAPPData:104:0000证件号码不正确
			return "请确认您的卡号并重新输入";
		} else if (errorCode.contains("LK423")) {//绑定卡数量不足，当前无可绑卡
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("E5001")) {//-签约卡已经绑定内部卡
			return "该卡已绑定云闪付卡，您可直接使用";
		} else if (errorCode.contains("LK005")) {//信用卡预留手机号输入不正确
			return "您输入的手机号不是该卡预留手机号，请重新输入或拨打请拨打400-000-0000修改";
		} else if (errorCode.contains("LK012")) {//CVN不正确
			return "请确认您的卡号并重新输入";
		} else if (errorCode.contains("E5002")) {//-该卡已经绑定的卡片总数已达上限
			return "该卡已绑定的云闪付卡数量已达上限，请使用随芯用或到柜台注销后再重新绑定";
		} else if (errorCode.contains("LK422")) {//信用卡有效期不正确（信用卡绑定，移动支付签约时报此错误）
			return "请确认您的卡片有效期并重新输入";
		} else if (errorCode.contains("E3005")) {//-无对应借记卡
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("LK080")) {//无可用卡，即存在风险（该卡为无效卡、不是有效的卡号、chv密码被锁、止损、黑名单等场景下使用）
			// The sub-reasons are matched on fixed English markers inside remote_msg. Any other
			// text under LK080 gets the generic not-supported message.
			if (remote_msg.contains("002FPAN BLOCKED")) {
				return "该卡状态不正常，请拨打400-000-0000咨询";
			} else if (remote_msg.contains("002FPAN IS SUPPLEMENT")) {
				return "附属卡暂不支持申请云闪付卡";
			} else if (remote_msg.contains("002FPAN NOT ACTIVE")) {
				return "该卡未激活，请拨打400-000-0000";
			} else if (remote_msg.contains("002INVALID FPAN STATUS")) {
				return "该卡状态不正常，请拨打400-000-0000咨询";
			} else if (remote_msg.contains("002FPAN FOUND IN FRAUD")) {
				return "该卡状态不正常，请拨打400-000-0000咨询";
			} else {
				return "该卡暂不支持申请云闪付卡";
			}
		} else if (errorCode.contains("ECR35")) {//-查询卡或 BIN 密码错误超过限定次数（非中间业务平台拦截）
			return "该卡密码状态不正常，请到柜台办理";
		} else if (errorCode.contains("E1000")) {//-CCBIFBSSData:125:商城业务操作错误(长时间未联机密码锁定)
			return "该卡密码状态不正常，请到柜台办理";
		} else if (errorCode.contains("E5004")) {//-身份证件效验不一致（该卡正在挂失；该卡已被止付）
			return "该卡状态不正常，请到柜台办理";
		} else if (errorCode.contains("LK036")) {//-绑卡已存在
			return "该卡已绑定云闪付卡，您可直接使用";
		} else if (errorCode.contains("E3363")) {//-从卡状态无效
			return "该卡暂不支持申请云闪付卡，请换一张卡重试";
		} else if (errorCode.contains("LK059")) {//CVV不正确
			return "请确认并重新输入卡片背面签名栏末三位数字";
		} else if (errorCode.contains("1801")) {//绑卡验证短信请求失败（上送的手机号在credcard_kf的手机待校验列表中）
			return "您输入的手机号不是该卡预留手机号，请重新输入或到柜台修改";
		} else if (errorCode.contains("E3004")) {//-从卡已过期
			return "该卡已过期，请换张卡重试";
		} else if (errorCode.contains("E3002")) {//-从卡已冻结
			return "该卡状态不正常，请到柜台办理";
		} else if (errorCode.contains("F3101") || errorCode.contains("FB356") || errorCode.contains("FB725") || errorCode.contains("FB665")) {//-绑定接口IDCheak接口错误||内部卡无法获取手机号||获取内部卡手机号失败
			return "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
		} else if (errorCode.contains("E3009")) {//-查询卡密码因子错误超过限定次数(长时间未校验密码锁定)
			return "该卡密码状态不正常，请到柜台办理";
		} else if (errorCode.contains("LK021")) {//-请检查设备时间
			return "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
		} else if (errorCode.contains("LK076")) {
			return "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
		} else if (errorCode.contains("1364")) {//-绑卡用户信息查询（3358：建行客户信息有效性验证失败）
			return "非常抱歉，发卡系统暂未能处理您的请求，请稍后再试";
		} else if (errorCode.contains("E3003")) {//-无对应贷记卡
			return "附属卡暂不支持申请云闪付卡";
		} else if (errorCode.contains("E1001")) {//-联机交易时 CHV 验证失败达到限定次数
			return "该卡密码状态不正常，请到柜台办理";
		} else if (errorCode.contains("ECR36")) {//-查询卡密码错误次数超限(ATC_STATUS_CONSIS_EXCLUDE_DC/ATC_STATUS_CONSIS_INCLUDE_DC)
			return "该卡密码状态不正常，请到柜台办理";
		} else if (errorCode.contains("LK421")) {//-绑定的借记卡数量将超限
			return "该卡已绑定的云闪付卡数量已达上限，请使用随芯用或到柜台注销后再重新绑定";
		} else if (errorCode.contains("SAD15")) {//-后台登录异常
			return "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
		} else if (errorCode.contains("ECR24")) {//-查询卡挂失交易(Port_catalog_062)
			return "该卡状态不正常，请到柜台办理";
		} else if (errorCode.contains("LK014")) {//-信用卡卡号有误
			return "信用卡号输入不正确";
		} else if (errorCode.contains("3612")) {//短信验证码输入不正确
			return "请确认您的短信验证码并重新输入";
		} else if (errorCode.contains("1099")) {//-414返回：识别信息查询出现错误
			return "非常抱歉，发卡系统暂未能处理您的请求，请稍后再试";
		} else {
			return remote_msg;
		}
	}

	@SuppressLint("NewApi")
	public static void resetMsg(HashMap<String, String> hash) {
		final String key = "statusCode";
		String value = hash.get(key);
		// A missing or empty status code leaves the map untouched.
		if (value == null || value.isEmpty()) {
			return;
		}
		// Only E3002 and E3005 rewrite "statusInfo". E3002 is tested first, so a value containing
		// both gets the E3002 text.
		if (value.contains("E3002")) {
			hash.put("statusInfo","该卡状态不正常，请您更换其它建行卡");
		}else if (value.contains("E3005")) {
			hash.put("statusInfo","该卡不允许签约纯电子现金卡，请您更换其它建行卡");
		} else {
			return;
		}
	}
}
