/*
 * Holds one journey record (order number, trade time, entry and exit stations, payment and trip
 * status codes, and temperature) as a data class that implements StickyMainData and travels
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel handle the
 * same twelve fields in the same order, and CREATOR routes unparceling to that constructor.
 */
package org.bridato.zhx.data.journey

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import org.bridato.zhx.widget.stickyheader.stickyData.StickyMainData

data class Journey(
    val orderNo: String = "",   //订单编号
    val tradeTime: Long = 0L,   //交易发生时间
    val inStationName: String = "",   //入站点名
    val inStationNo: String = "",   //入站点 站点编号
    val outStationName: String = "",  //出站点名
    val outStationNo: String = "",  //出站点 站点编号
    val payAmount: Int = 0,   //支付金额
    val amountStatus: Int = 0,   //金额状态
    var payStatus: Int = 0,   //支付状态
    val scanType: Int = 1,   //乘车类型
    val tripStatus: Int = 0,   //行程状态
    var temperature: String = ""  //体温
) : Parcelable, StickyMainData {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Calling toString() on a
     * null string read turns it into the text "null" rather than failing.
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readLong(),
        source.readString().toString(),
        source.readString().toString(),
        source.readString().toString(),
        source.readString().toString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString().toString()
    )

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position,
     * or every later field is read from the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderNo)
        writeLong(tradeTime)
        writeString(inStationName)
        writeString(inStationNo)
        writeString(outStationName)
        writeString(outStationNo)
        writeInt(payAmount)
        writeInt(amountStatus)
        writeInt(payStatus)
        writeInt(scanType)
        writeInt(tripStatus)
        writeString(temperature)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Journey> = object : Parcelable.Creator<Journey> {
            override fun createFromParcel(source: Parcel): Journey = Journey(source)
            override fun newArray(size: Int): Array<Journey?> = arrayOfNulls(size)
        }
    }
}
