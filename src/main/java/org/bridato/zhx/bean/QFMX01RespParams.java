package org.bridato.zhx.bean;

/**
 * Fields are documented only, as name, meaning, type, length and note. Everything after CrdtSn
 * exists only when RespCode is 00.
 */
public class QFMX01RespParams {

//ServTp	设备类型	CHAR	3	十进制数字串，建行定义的设备类型，“006”（所有盒子）
//ProdTp	产品种类	CHAR	04	产品编号 标准版	0101
//DevSN	设备序列号	CHAR	8	ASCII码，设备打印序列号
//ProdSN	产品流水号	CHAR	12	设备内产品自编流水号
//IssDate	发行日期	CHAR	8	取CCB时间
//ActInd	激活标志	CHAR	1	0：未激活  1：已激活
//RespCode	应答码	CHAR	2	00成功，01失败

//以下信息，仅在RespCode=00成功时存在
//CrdtSn	卡片序列号	CHAR	10	
//ActCode	激活码	CHAR	32	数据校验码
//ActDate	激活日期	CHAR	8	取CCB时间
//ProdEdDt	激活有效期	CHAR	8	激活有效期
//Cardver	卡版本号	CHAR	8	
//DevStCd	设备状态	CHAR	2	1发行（参考值）2绑定（参考值）3激活 4禁用（暂未使用）
}
