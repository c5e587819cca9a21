/*
 * Parcelable wrapper pairing an order to pay with a score, writing the nested order before the
 * float.
 */
package org.bridato.zhx.mall.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 去支付的订单及其评分
 */
data class PayInfo(val orderInfo: OrderCreateResult, val score: Float) : Parcelable {
    /**
     * The nested order is read with its own class's loader; !! throws if the parcel held no order
     * there.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<OrderCreateResult>(OrderCreateResult::class.java.classLoader)!!,
        source.readFloat()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(orderInfo, flags)
        writeFloat(score)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfo> = object : Parcelable.Creator<PayInfo> {
            override fun createFromParcel(source: Parcel): PayInfo = PayInfo(source)
            override fun newArray(size: Int): Array<PayInfo?> = arrayOfNulls(size)
        }
    }
}
