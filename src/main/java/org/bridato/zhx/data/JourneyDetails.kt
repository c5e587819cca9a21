package org.bridato.zhx.data

/**
 * Same codes as the PAY_ACCOUNT_ values, kept as strings.
 */
internal const val PAY_TYPE_WALLET = "001"
internal const val PAY_TYPE_WECHAT = "002"
internal const val PAY_TYPE_DRAG = "003"
internal const val PAY_TYPE_ALI = "5001"

/**
 * 行程详情
 */
data class JourneyDetails(
    val inStationName: String = "",//进站名称
    val inStationNo: String = "",//进站编号
    val inTradeTime: Long = 0,//进站时间
    val outStationName: String = "",
    val outStationNo: String = "",
    val outTradeTime: Long = 0,
    val mileageAmount: Int = 0,//里程票价, 单位：分
    val discountAmount: Int = 0,//优惠金额, 单位：分
    var channelDiscountAmount : Int = 0,//指渠道优惠信息的金额, 单位： 分
    val timeoutAmount: Int = 0,//超时费用, 单位：分
    val realAmount: Int = 0,//实际支付金额, 单位：分
    val totalAmount: Int = 0,//总金额
    val payAmount: Int = 0, //已支付金额
    val orderNo: String = "",
    val createdAt: Long = 0,//生成时间
    val amountStatus: Int = 0,//金额状态
    val payMethod: String = "",//支付渠道
    var payStatus: Int = 0,//支付状态
    val inScanType: Int = 0,//扫码类型，0：地铁票二维码；1：第三方乘车码
    val outScanType: Int = 0,
    val tripStatus: Int = 0//是否完整，0：正常；1：增加行程
)
