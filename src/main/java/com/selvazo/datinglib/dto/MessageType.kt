/*
 * Message kinds with numeric codes; Gson reads them from the JSON strings "1" and "3", and parcels
 * carry the constant's name instead of the code.
 */
package com.selvazo.datinglib.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class MessageType(val type: Int) : Parcelable {

    @SerializedName("1")
    LETTER(1),

    @SerializedName("3")
    VIDEO(3);

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageType> {
        override fun createFromParcel(parcel: Parcel): MessageType {
            // An unknown name makes valueOf throw IllegalArgumentException.
            return MessageType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MessageType?> {
            return arrayOfNulls(size)
        }
    }

}
