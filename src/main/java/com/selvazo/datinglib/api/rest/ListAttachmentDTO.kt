/*
 * Gson wrapper whose attachment list arrives under the JSON key data.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.annotations.SerializedName

data class ListAttachmentDTO(
    @SerializedName("data") val attachments: List<AttachmentDTO>
)
