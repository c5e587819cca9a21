package org.bridato.zhx.bean;

/**
 * 标准版请发码核验ReqParams [QFMX01]
 */
public class QFMX01ReqParams {

//PrevTxnCode	上步交易代码	CHAR	6	上步交易代码，QCND02或QUIK01
//Sign_MblPh_No	微信手机号	CHAR	11	微信手机号
//WX_Fcn_No	微信功能代码	CHAR	1	1 扫码乘车 2 空中乘车 3 设备码更新
//VerifyCode	16进制验证码	CHAR	12
//DevInfo	设备信息	CHAR	44	调核心步骤一Generate生成的设备信息
//CCBMerReqSn	商户流水号	CHAR	10	取CCB时间
}
