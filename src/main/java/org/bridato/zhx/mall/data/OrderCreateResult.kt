/*
 * Parcelable result of placing an order, carried to the payment step. Fields travel as a string, a
 * double, two longs and a float, in declaration order on both sides.
 */
package org.bridato.zhx.mall.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 已下单待支付的订单；paymentExpireTime 为支付截止时间（毫秒），orderScore 为订单可获得的乘车天数
 */
data class OrderCreateResult(
    val orderCode: String,
    val payableAmount: Double,
    val paymentExpireTime: Long,
    val postTime: Long,
    val orderScore: Float = 0f
) : Parcelable {
    /**
     * Reads in write order; a null order code comes back as "".
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readDouble(),
        source.readLong(),
        source.readLong(),
        source.readFloat()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderCode)
        writeDouble(payableAmount)
        writeLong(paymentExpireTime)
        writeLong(postTime)
        // orderScore is always written, so its 0f default applies only when code builds the object
        // without it.
        writeFloat(orderScore)
    }

    companion object {
        /**
         * Static CREATOR for unparceling, also used when PayInfo reads its nested order.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCreateResult> = object : Parcelable.Creator<OrderCreateResult> {
            override fun createFromParcel(source: Parcel): OrderCreateResult = OrderCreateResult(source)
            override fun newArray(size: Int): Array<OrderCreateResult?> = arrayOfNulls(size)
        }
    }
}
