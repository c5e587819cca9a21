/*
 * Carries a metro line's name, number and stations across Android Parcels; the platform rebuilds
 * instances through CREATOR, which calls the Parcel constructor.
 */
package org.bridato.zhx.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import kotlin.jvm.JvmField

/**
 * 地铁路线站点信息
 */
data class MetroLineInfo(
    var lineName: String, var lineNo: String,
    var stations: ArrayList<Station>
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes the text "null",
     * and a null station list throws.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "null",
        source.readString() ?: "null",
        source.createTypedArrayList(Station.CREATOR)!!

    )

    override fun describeContents() = 0

    /**
     * Changing this write order breaks the constructor's reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(lineName)
        writeString(lineNo)
        writeTypedList(stations)

    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MetroLineInfo> =
            object : Parcelable.Creator<MetroLineInfo> {
                override fun createFromParcel(source: Parcel): MetroLineInfo = MetroLineInfo(source)
                override fun newArray(size: Int): Array<MetroLineInfo?> = arrayOfNulls(size)
            }
    }

}
