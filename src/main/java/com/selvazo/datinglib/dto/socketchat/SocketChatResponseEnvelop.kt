/*
 * Holds a socket chat reply parsed by Gson; the payload comes from the key resData and the raw
 * statusID feeds the derived status property.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName

data class SocketChatResponseEnvelop(
    @SerializedName("ID")
    val id: String,
    val action: String,
    @SerializedName("resData")
    val data: ResponseInfo,
    @SerializedName("statusID")
    private val _status: Int
) {
    // Only a raw status of 1 counts as success
    val status: ResponseStatus
        get() = if (_status == 1) ResponseStatus.Success else ResponseStatus.Failed
}
