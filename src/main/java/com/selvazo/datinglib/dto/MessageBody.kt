/*
 * Parcelable message payload that Gson reads from JSON, with the subj and message_type keys mapped
 * to subject and messageType. writeToParcel and the Parcel constructor must keep the same
 * five-string order, and the message type travels as its enum name.
 */
package com.selvazo.datinglib.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MessageBody(
    val id: String,
    @SerializedName("subj")
    var subject: String,
    var text: String,
    var upload_id: String,
    @SerializedName("message_type")
    var messageType: MessageType
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel wrote them; a null string or an unknown type
     * name throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        MessageType.valueOf(parcel.readString()!!)
    )

    // An upload id of "0" means the message has no attachment
    val hasAttachment: Boolean
        get() = upload_id != "0"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(subject)
        parcel.writeString(text)
        parcel.writeString(upload_id)
        parcel.writeString(messageType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageBody> {
        override fun createFromParcel(parcel: Parcel): MessageBody {
            return MessageBody(parcel)
        }

        override fun newArray(size: Int): Array<MessageBody?> {
            return arrayOfNulls(size)
        }
    }
}
