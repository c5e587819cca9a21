/*
 * Parcelable shipping address passed between screens. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so reordering one side alone shifts every later
 * field.
 */
package org.bridato.zhx.mall.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 收货地址；id 为空表示新地址，defaultFlag 为 1 表示默认地址
 */
data class Address(
    var id: String?,
    var address: String,
    var city: String,
    var cityId: String,
    var county: String,
    var countyId: String,
    var defaultFlag: Int,
    var mobile: String,
    var province: String,
    var provinceId: String,
    var receiver: String,
    var userId: String = ""
) : Parcelable {
    /**
     * A null string read back becomes "" for every field but id, which stays nullable so a new
     * address survives the round trip.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(address)
        writeString(city)
        writeString(cityId)
        writeString(county)
        writeString(countyId)
        // defaultFlag sits seventh, as an int between strings; the constructor reads it with
        // readInt at the same spot.
        writeInt(defaultFlag)
        writeString(mobile)
        writeString(province)
        writeString(provinceId)
        writeString(receiver)
        // userId is written last, even when left at its default "".
        writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(source: Parcel): Address = Address(source)
            // Slots start null until filled.
            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }
    }
}
