/*
 * Holds the display and expiry data for one metro card and lets it travel between Android
 * components inside a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so changing one order without the other shifts every later field.
 */
package com.mall.shankuang.data

import android.os.Parcel
import android.os.Parcelable

data class UserMetroCard(
    var backgroundImage: String = "",
    var cardBackgroundColor: String = "#00000000",
    var cardBackgroundImage: String = "",
    var name: String = "",
    var expireTime: Long = 0L,
    var cardTag: String = "",
    var remainingExpireTime: Long,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "#00000000",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundImage)
        parcel.writeString(cardBackgroundColor)
        parcel.writeString(cardBackgroundImage)
        parcel.writeString(name)
        parcel.writeLong(expireTime)
        parcel.writeString(cardTag)
        parcel.writeLong(remainingExpireTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this companion by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<UserMetroCard> {
        override fun createFromParcel(parcel: Parcel): UserMetroCard {
            return UserMetroCard(parcel)
        }

        override fun newArray(size: Int): Array<UserMetroCard?> {
            return arrayOfNulls(size)
        }
    }
}
