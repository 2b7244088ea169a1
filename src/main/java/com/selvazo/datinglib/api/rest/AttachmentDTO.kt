/*
 * Gson model of one chat attachment, in which SerializedName maps the server's snake_case keys to
 * these properties.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.annotations.SerializedName

/**
 * videoData is typed Any, so Gson fills it with whatever JSON arrives, as maps, lists, strings or
 * numbers.
 */
data class AttachmentDTO(
    val id: String,
    @SerializedName("upload_path") val uri: String,
    @SerializedName("video_preview") val videoPreviewUri: String,
    @SerializedName("video_preview_index") val videoPreviewIndex: String,
    @SerializedName("upload_type") val uploadType: String,
    @SerializedName("view_moderator") val viewModerator: String,
    @SerializedName("thumb_photo") val thumbUri: String,
    @SerializedName("video_data_v2") val videoData: Any
)
