/*
 * Carries a payment system's id and five optional text fields, and flattens them into an Android
 * Parcel and back. Writing and reading work by position, so both sides must keep the same field
 * order.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Payment system type.
 *
 */
data class PaymentSystem(
    var id: Int = 0,
    var name: String? = null,
    var url: String? = null,
    var description: String? = null,
    var moreInfo: String? = null,
    var license: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the id first, then the five strings in constructor order; a null string is written as
     * null and comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(description)
        dest.writeString(moreInfo)
        dest.writeString(license)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks for a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSystem> =
            object : Parcelable.Creator<PaymentSystem> {
                // Reads one int, then five strings, handing them to the constructor in the order
                // writeToParcel wrote them.
                override fun createFromParcel(source: Parcel): PaymentSystem = PaymentSystem(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )

                override fun newArray(size: Int): Array<PaymentSystem?> = arrayOfNulls(size)
            }
    }
}
