/*
 * Carries one picture's id, erotic and private flags and two URLs across Android Parcels.
 * writeToParcel and Creator.createFromParcel must agree on field order, and the static CREATOR
 * field is what the platform looks up to rebuild instances.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable

data class Image(
    var id: Int = 0,
    var isErotic: Boolean = false,
    var isPrivate: Boolean = false,
    var thumbUrl: String = "",
    var photoUrl: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(if (isErotic) 1 else 0)
        parcel.writeInt(if (isPrivate) 1 else 0)
        parcel.writeString(thumbUrl)
        parcel.writeString(photoUrl)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Reads mirror the write order exactly (id, erotic, private, thumb URL, photo URL),
            // and each stored int turns back into a Boolean by testing it against 0.
            return Image(
                id = parcel.readInt(),
                isErotic = parcel.readInt() != 0,
                isPrivate = parcel.readInt() != 0,
                thumbUrl = parcel.readString()!!,
                photoUrl = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = Creator()
    }
}
