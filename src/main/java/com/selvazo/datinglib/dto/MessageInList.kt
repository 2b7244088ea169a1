/*
 * Message row for list screens, parsed by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order, and each nullable
 * field except date_read is preceded by a 1 or 0 presence flag.
 */
package com.selvazo.datinglib.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

data class MessageInList(
    val id: String,
    val recipient_id: String,
    val date_create: String,
    var date_read: Date?,
    val msg_id: String,
    val status: Int,
    val mailbox: String,
    val msg: MessageBody?,
    @SerializedName("isFree")
    val free: Int?
) : Parcelable {
    /**
     * Only a value of exactly 1 counts: null, 0 or 2 all give false.
     */
    fun isFree() = free != null && free == 1

    /**
     * Mirrors writeToParcel: a msg flag of 0 skips the body and yields null, and a free of 1 is
     * stored as the pair 1, 1 while null is a lone 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) MessageBody.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(recipient_id)
        parcel.writeString(date_create)
        // date_read goes through Serializable, which carries null without a separate flag.
        parcel.writeSerializable(date_read)
        parcel.writeString(msg_id)
        parcel.writeInt(status)
        parcel.writeString(mailbox)

        if (msg != null) {
            parcel.writeInt(1)
            msg.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)

        if (free != null) {
            parcel.writeInt(1)
            parcel.writeInt(free)
        } else
            parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageInList> {
        override fun createFromParcel(parcel: Parcel): MessageInList {
            return MessageInList(parcel)
        }

        override fun newArray(size: Int): Array<MessageInList?> {
            return arrayOfNulls(size)
        }
    }
}
