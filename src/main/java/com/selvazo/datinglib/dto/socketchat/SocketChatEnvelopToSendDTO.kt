/*
 * Holds one outgoing socket chat envelope for Gson to serialize; annotations map id, userId and
 * statusId to the JSON keys ID, userID and statusID.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName

data class SocketChatEnvelopToSendDTO(
    @SerializedName("ID")
    val id: String,
    val appNameCreate: String,
    val appNameTarget: String,
    val method: String,
    @SerializedName("userID")
    val userId: Int,
    @SerializedName("data")
    val data: Any,
    @SerializedName("statusID")
    val statusId: Int,
    val createTime: Long,
    val destroyTime: Int,
    val action: String
)
