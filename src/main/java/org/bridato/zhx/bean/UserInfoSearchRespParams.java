package org.bridato.zhx.bean;

/**
 * 用户信息查询
 */
public class UserInfoSearchRespParams extends RespParams {

	/**
	 * The comment block documents the JSON reply. None of those keys are declared here, so they
	 * are only reachable through RespParams or raw parsing.
	 */
	public static final long serialVersionUID = 1L;
	//"status" : 1,   //1-人脸人员信息不存在 2-人脸人员信息存在
	// "custName":"",
	// 	   "sex":"M", //M男 F女
	//     "idType":"",//证件类型
	// 	   "idNo":"", //客户证件号
	// 	   "commonSite":"", //常用站点(数据字典中的代码，对应显示中文)
	// 	   "remark":"", //备注
	// 	   "rights":"01|02",//权限(需要对码表数据进行中文换算) （01：交易权限，02：查询权限）
	// 	   "payChannel":"71",//支付渠道
	// 	   "userMobile":"",//用户手机
	// 	   "paySign":"",//支付标记（01：签约，02：取消签约）
	// 	   "whiteSign":"",//白名单标记（01：在白名单中，02：不在白名单中）
	// 	   "createTime":"",//创建时间（格式yyyyMMddHHmmss）
	// 	   "lastUpdateTime":"",//更新时间(格式yyyyMMddHHmmss)
}
