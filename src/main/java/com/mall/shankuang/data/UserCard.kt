/*
 * A route and an optional UserMetroCard, made Parcelable so Android can pass it between
 * components. Reading and writing must keep the same field order.
 */
package com.mall.shankuang.data

import android.os.Parcel
import android.os.Parcelable

data class UserCard(val route: String,val card:UserMetroCard?):Parcelable{
    /**
     * Reads the route, then the card, in the order writeToParcel writes them. A null string
     * becomes an empty route.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable(UserMetroCard::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(route)
        // A null card is written as a null marker and read back as null.
        parcel.writeParcelable(card, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion object by the name CREATOR when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<UserCard> {
        override fun createFromParcel(parcel: Parcel): UserCard {
            return UserCard(parcel)
        }

        override fun newArray(size: Int): Array<UserCard?> {
            return arrayOfNulls(size)
        }
    }

}
