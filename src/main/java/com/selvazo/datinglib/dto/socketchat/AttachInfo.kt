/*
 * Gson-mapped attachment record whose raw thumbnail and upload paths are exposed as full image
 * URLs built by URIBuildHelper.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.api.URIBuildHelper

data class AttachInfo(
    @SerializedName("ID") val id: Int,
    val pay: String,
    @SerializedName("thumb_photo")
    private val _thumbUrl: String,
    @SerializedName("upload_path")
    private val _uploadUrl: String
) {
    /**
     * Built on every access rather than stored, so the private fields keep the raw JSON paths.
     */
    val thumbUrl: String get() = URIBuildHelper
        .getInstance().createImageUrl(_thumbUrl)
    val uploadUrl: String get() = URIBuildHelper
        .getInstance().createImageUrl(_uploadUrl)
}
