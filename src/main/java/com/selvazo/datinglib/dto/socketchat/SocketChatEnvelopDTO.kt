package com.selvazo.datinglib.dto.socketchat

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Outer message wrapper; data stays raw JSON so it can be parsed according to method.
 */
data class SocketChatEnvelopDTO(
    @SerializedName("ID") val id: String,
    val appNameCreate: String,
    val appNameTarget: String,
    val method: String,
    @SerializedName("userID") val userId: String,
    @SerializedName("data") val data: JsonElement,
    @SerializedName("statusID") val statusId: Int,
    val createTime: Long,
    val destroyTime: Int,
)
