/*
 * Holds a product's id, money, credit and point amounts and an optional name, and moves them
 * across an Android Parcel. It writes and reads the same fixed sequence of values.
 */
package com.selvazo.datinglib.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Product type.
 *
 */
data class Product(
    var id: Int = 0,
    var countMoney: Float = 0f,
    var countCredits: Float = 0f,
    var costsPerCredit: Float = 0f,
    var countPoints: Int = 0,
    var name: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The sequence is int, three floats, int, string; changing it here without the same change in
     * createFromParcel shifts values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeFloat(countMoney)
        dest.writeFloat(countCredits)
        dest.writeFloat(costsPerCredit)
        dest.writeInt(countPoints)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> =
            object : Parcelable.Creator<Product> {
                override fun createFromParcel(source: Parcel): Product = Product(
                    source.readInt(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readInt(),
                    source.readString()
                )

                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
            }
    }
}
