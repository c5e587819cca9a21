/*
 * A Room entity for the "ads" table that can also travel in Intents as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from a Parcel.
 */
package org.bridato.zhx.data

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ads")
data class Ads(
        @PrimaryKey(autoGenerate = true)
        var adsId: Int,
        var id: Int = 0,
        val cover: String = "",
        val title: String = "",
        val duration: Int = 0,
        val contents: String = "",
        val detailType: Int = 0,
        val url: String = "",
        var localPath: String? = "",
        var showPosition: Int = 0
) : Parcelable {
    /**
     * The reads must match the write order. toString() turns a null string into the text "null"
     * for non-null fields, while localPath keeps a real null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readString().toString(),
            source.readString().toString(),
            source.readInt(),
            source.readString().toString(),
            source.readInt(),
            source.readString().toString(),
            source.readString(),
            source.readInt()
    )

    override fun toString(): String =
            "Ads(adsId=$adsId, id=$id, cover='$cover', title='$title', duration=$duration, contents='$contents', detailType=$detailType, url='$url', localPath=$localPath, showPosition=$showPosition)"

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(adsId)
        writeInt(id)
        writeString(cover)
        writeString(title)
        writeInt(duration)
        writeString(contents)
        writeInt(detailType)
        writeString(url)
        // Nullable, and written as null when absent.
        writeString(localPath)
        writeInt(showPosition)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ads> = object : Parcelable.Creator<Ads> {
            override fun createFromParcel(source: Parcel): Ads = Ads(source)
            override fun newArray(size: Int): Array<Ads?> = arrayOfNulls(size)
        }
    }
}
