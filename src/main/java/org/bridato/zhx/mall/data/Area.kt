/*
 * Parcelable province, city or county entry; the parcel holds id, level, name and parentId in that
 * order on both sides.
 */
package org.bridato.zhx.mall.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 省市区；level 1 省、2 市、3 区县，省的 parentId 为 "0"
 */
data class Area(
    val id: String,
    val level: Int,
    val name: String,
    val parentId: String
) : Parcelable {
    /**
     * Null strings read back as "".
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(level)
        writeString(name)
        writeString(parentId)
    }

    companion object {
        /**
         * Exposed as the static CREATOR field for unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Area> = object : Parcelable.Creator<Area> {
            override fun createFromParcel(source: Parcel): Area = Area(source)
            override fun newArray(size: Int): Array<Area?> = arrayOfNulls(size)
        }
    }
}
