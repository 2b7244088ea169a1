/*
 * Pairs a MailMessage with a page number for parceling, writing the message's fields first and the
 * page int last.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable

data class PagedMailMessage(var mailMessage: MailMessage, var page: Int) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PagedMailMessage> = object: Parcelable.Creator<PagedMailMessage> {
      override fun createFromParcel(source: Parcel): PagedMailMessage {
        // Kotlin evaluates arguments left to right, so the message is read before the page int,
        // which matches the write order.
        return PagedMailMessage(MailMessage.CREATOR.createFromParcel(source), source.readInt())
      }

      override fun newArray(size: Int): Array<PagedMailMessage?> {
        return  arrayOfNulls<PagedMailMessage>(size)
      }

    }
  }

  override fun describeContents(): Int {
    return 0;
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    mailMessage.writeToParcel(dest, 0)
    dest.writeInt(page)
  }
}
