/*
 * Parcelable value holding a line name and number and a station name and number, so it can be
 * passed through Android Parcels. writeToParcel writes the four strings and the Parcel constructor
 * reads them back in the same order. Both must keep that order, or the fields come back swapped.
 */
package org.bridato.zhx.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class Station(var lineName: String = "",
                   var lineNo: String = "",
                   var stationName: String = "",
                   var stationNo: String = "") : Parcelable {
    /**
     * Kotlin's toString on a null read yields the text "null", not an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readString().toString(),
        source.readString().toString(),
        source.readString().toString()
    )

    override fun describeContents() = 0

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(lineName)
        writeString(lineNo)
        writeString(stationName)
        writeString(stationNo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Station> = object : Parcelable.Creator<Station> {
            override fun createFromParcel(source: Parcel): Station = Station(source)
            override fun newArray(size: Int): Array<Station?> = arrayOfNulls(size)
        }
    }


}
