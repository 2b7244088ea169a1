/*
 * Serializable image record whose erotic and private flags arrive from JSON as integers.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImageDTO(
    var id: Int,
    @SerializedName("erotic")
    private var isErotic: Int,
    @SerializedName("private")
    private var isPrivate: Int,
    @SerializedName("thumb_file")
    var thumbUrl: String?,
    @SerializedName("photos_big")
    var photoUrl: String?
) : Serializable {
    /**
     * Only the value 1 counts as true, so 0, 2 or any other number gives false.
     */
    fun isErotic(): Boolean = isErotic == 1

    fun isPrivate(): Boolean = isPrivate == 1

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
