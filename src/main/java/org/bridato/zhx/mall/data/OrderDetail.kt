/*
 * Full order for the detail view, with the shipping address nested as ReceiverAddress and each
 * purchased item as an OrderGoods entry.
 */
package org.bridato.zhx.mall.data

/**
 * 订单详情；paymentType 为 "Alipay" 或 "Weixin"，未支付时为空；orderScore 为订单可获得的乘车天数
 */
data class OrderDetail(
    val orderCode: String,
    val orderStatus: String,
    val receiverAddress: ReceiverAddress,
    val detailList: List<OrderGoods>,
    val paymentType: String?,
    val paymentTransactionCode: String?,
    val paymentExpireTime: Long,
    val postTime: Long,
    val payableAmount: Double,
    val orderScore: Float
) {
    /**
     * Receiver name and phone, with the address split into province, city, area and the remaining
     * address text.
     */
    data class ReceiverAddress(
        val receiver: String,
        val phone: String,
        val province: String,
        val city: String,
        val area: String,
        val address: String
    )
}
