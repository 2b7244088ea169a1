/*
 * Defines a mutable mail record that Android can pass between components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so the two methods must always be changed together. Booleans are stored
 * as ints. Each nullable enum and the nested video attachment is preceded by a 1/0 presence flag.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable
import com.selvazo.datinglib.dto.AttachmentType
import com.selvazo.datinglib.dto.MailDirection
import com.selvazo.datinglib.dto.MailMessageType

data class MailMessage(var subject: String? = null,
                  var text: String? = null,
                  var date: String? = null ,
                  var isRead: Boolean = false,
                  var isPaidMessage: Boolean = false,
                  var senderId: Int = 0,
                  var receiverId: Int = 0,
                  var attachment: String? = null,
                  var attachmentType: AttachmentType? =null,
                  var attachmentThumb: String? = null,
                  var senderName: String? = null,
                  var isDeleted: Boolean = false,
                  var attachmentId: Int = 0,
                  var id: Int = 0,
                  var icon: String? = null,
                  var isSent: Boolean = false,
                  var direction: MailDirection? = null,
                  var messageType: MailMessageType? = null,
                  var isHidden: Boolean = false,
                  var videoAttachment: VideoAttachment? = null) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MailMessage> = object: Parcelable.Creator<MailMessage> {
      override fun createFromParcel(source: Parcel): MailMessage {
        val subject = source.readString()
        val text = source.readString()
        val date = source.readString()
        // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel stores.
        val isRead = source.readInt() != 0
        val isPaidMessage = source.readInt() != 0
        val senderId = source.readInt()
        val receiverId = source.readInt()
        val attachment = source.readString()
        val attachmentType: AttachmentType?
        if (source.readInt() != 0) {
          // valueOf throws IllegalArgumentException if the parcel holds a name that AttachmentType
          // no longer has, for example after a constant is renamed.
          attachmentType = AttachmentType.valueOf(source.readString()!!)
        } else {
          attachmentType = null
        }
        val attachmentThumb = source.readString()
        val senderName = source.readString()
        val isDeleted = source.readInt() != 0
        val attachmentId = source.readInt()
        val id = source.readInt()
        val icon = source.readString()
        val isSent = source.readInt() != 0
        val direction: MailDirection?
        if (source.readInt() != 0) {
          direction = MailDirection.valueOf(source.readString()!!)
        } else {
          direction = null
        }
        val messageType: MailMessageType?
        if (source.readInt() != 0) {
          messageType = MailMessageType.valueOf(source.readString()!!)
        } else {
          messageType = null
        }
        val isHidden = source.readInt() != 0
        val videoAttachment: VideoAttachment?
        if (source.readInt() != 0) {
          // The nested object is read from the current position, so its layout must match what its
          // writeToParcel writes right after the flag.
          videoAttachment = VideoAttachment.CREATOR.createFromParcel(source)
        } else {
          videoAttachment = null
        }
        return MailMessage(subject, text, date, isRead, isPaidMessage, senderId, receiverId, attachment, attachmentType, attachmentThumb, senderName, isDeleted, attachmentId, id, icon, isSent, direction, messageType, isHidden, videoAttachment)
      }

      override fun newArray(size: Int): Array<MailMessage?> {
        return  arrayOfNulls<MailMessage>(size)
      }

    }
  }

  override fun describeContents(): Int {
    return 0;
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(subject)
    dest.writeString(text)
    dest.writeString(date)
    dest.writeInt((if (isRead) 1 else 0))
    dest.writeInt((if (isPaidMessage) 1 else 0))
    dest.writeInt(senderId)
    dest.writeInt(receiverId)
    dest.writeString(attachment)
    // The presence flag comes first: 1 followed by the enum's name, or 0 alone when the value is
    // null, so the reader knows whether to expect a string.
    if (attachmentType != null) {
      dest.writeInt(1)
      dest.writeString(attachmentType!!.name)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(attachmentThumb)
    dest.writeString(senderName)
    dest.writeInt((if (isDeleted) 1 else 0))
    dest.writeInt(attachmentId)
    dest.writeInt(id)
    dest.writeString(icon)
    dest.writeInt((if (isSent) 1 else 0))
    if (direction != null) {
      dest.writeInt(1)
      dest.writeString(direction!!.name)
    } else {
      dest.writeInt(0)
    }
    if (messageType != null) {
      dest.writeInt(1)
      dest.writeString(messageType!!.name)
    } else {
      dest.writeInt(0)
    }
    dest.writeInt((if (isHidden) 1 else 0))
    if (videoAttachment != null) {
      dest.writeInt(1)
      // The nested object is written inline right after its flag, which is where createFromParcel
      // expects it.
      videoAttachment!!.writeToParcel(dest, 0)
    } else {
      dest.writeInt(0)
    }
  }
}
