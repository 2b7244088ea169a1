/*
 * Pairs a mailbox message with its possibly missing profile and makes the pair Parcelable. The
 * Parcel constructor reads the two fields in the order writeToParcel writes them, and CREATOR
 * rebuilds instances through it. createMessageWithProfileList builds the list from one mailbox
 * result by looking up each message's recipient_id.
 */
package com.selvazo.dating.screen.mailbox_v2.common

import android.os.Parcel
import android.os.Parcelable

import com.selvazo.datinglib.dto.MailBoxResultDTO
import com.selvazo.datinglib.dto.MessageInList
import com.selvazo.datinglib.dto.ProfileFields

data class MessageWithProfile(
        val message: MessageInList,
        val profile: ProfileFields?) : Parcelable {

    /**
     * The message must be present in the parcel, while the profile may read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MessageWithProfile::class.java.classLoader)!!,
        parcel.readParcelable(MessageWithProfile::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(message, flags)
        parcel.writeParcelable(profile, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageWithProfile> {
        override fun createFromParcel(parcel: Parcel): MessageWithProfile = MessageWithProfile(parcel)

        override fun newArray(size: Int): Array<MessageWithProfile?> = arrayOfNulls(size)
    }
}

fun createMessageWithProfileList(dto: MailBoxResultDTO): List<MessageWithProfile> =
        dto.messages.map { msg -> MessageWithProfile(msg, dto.profiles[msg.recipient_id]?.profileFields) }
