/*
 * Holds a video's source, type and poster strings and passes them through an Android Parcel as
 * three strings in a fixed order.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Video attachment.
 *
 */
data class VideoAttachment(val source: String, val type: String, val poster: String) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(source)
        writeString(type)
        writeString(poster)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoAttachment> =
            object : Parcelable.Creator<VideoAttachment> {
                // Reads the three strings in the order writeToParcel wrote them; each !! throws
                // NullPointerException if a read yields null, because all three properties are
                // non-null.
                override fun createFromParcel(parcel: Parcel): VideoAttachment =
                    with(parcel) {
                        VideoAttachment(
                            source = readString()!!,
                            type = readString()!!,
                            poster = readString()!!
                        )
                    }

                override fun newArray(size: Int): Array<VideoAttachment?> = arrayOfNulls(size)
            }
    }
}
