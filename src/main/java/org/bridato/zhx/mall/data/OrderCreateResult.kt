package org.bridato.zhx.mall.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 已下单待支付的订单；paymentExpireTime 为支付截止时间（毫秒）
 */
data class OrderCreateResult(
    val orderCode: String,
    val payableAmount: Double,
    val paymentExpireTime: Long,
    val postTime: Long
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readDouble(),
        source.readLong(),
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderCode)
        writeDouble(payableAmount)
        writeLong(paymentExpireTime)
        writeLong(postTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCreateResult> = object : Parcelable.Creator<OrderCreateResult> {
            override fun createFromParcel(source: Parcel): OrderCreateResult = OrderCreateResult(source)
            override fun newArray(size: Int): Array<OrderCreateResult?> = arrayOfNulls(size)
        }
    }
}
