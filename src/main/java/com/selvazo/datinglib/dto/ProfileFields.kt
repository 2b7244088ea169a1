/*
 * Holds one profile record so it can be passed between Android components through a Parcel or
 * turned into a Lady model. The stored avatar path becomes a full image URL through the URI
 * helper, and mapToLady copies that URL. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order, because a Parcel is read back by position.
 */
package com.selvazo.datinglib.dto

import android.os.Parcel
import android.os.Parcelable
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.model.Lady

data class ProfileFields(
        val id: String,
        val name: String,
        val city: String,
        val age: Int,
        val avatar: String,
        val gender: Int,
        val online_status: Int,
        val count_free: Int
) : Parcelable {
        /**
         * Rebuilt on every read and declared in the body, so it is left out of equals, copy and
         * the parcel.
         */
        val avatarUrl: String
                get() = URIBuildHelper.getInstance().createImageUrl(avatar)

        /**
         * The id is parsed with toInt, so a non-numeric id throws NumberFormatException; gender,
         * online_status and count_free are not copied.
         */
        fun mapToLady(): Lady = Lady().apply {
                this.id = this@ProfileFields.id.toInt()
                this.name = this@ProfileFields.name
                this.city = this@ProfileFields.city
                this.age = this@ProfileFields.age
                this.imageUrl = this@ProfileFields.avatarUrl
        }

        override fun describeContents(): Int = 0

        /**
         * Writes four strings and four ints in the order the constructor lists them;
         * createFromParcel below reads them back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(city)
                parcel.writeInt(age)
                parcel.writeString(avatar)
                parcel.writeInt(gender)
                parcel.writeInt(online_status)
                parcel.writeInt(count_free)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ProfileFields> = object : Parcelable.Creator<ProfileFields> {
                        override fun createFromParcel(parcel: Parcel): ProfileFields = ProfileFields(
                                id = parcel.readString(),
                                name = parcel.readString(),
                                city = parcel.readString(),
                                age = parcel.readInt(),
                                avatar = parcel.readString(),
                                gender = parcel.readInt(),
                                online_status = parcel.readInt(),
                                count_free = parcel.readInt()
                        )

                        // Gives Android a correctly typed array of empty slots when it unparcels a
                        // list of these records.
                        override fun newArray(size: Int): Array<ProfileFields?> = arrayOfNulls(size)
                }
        }
}
