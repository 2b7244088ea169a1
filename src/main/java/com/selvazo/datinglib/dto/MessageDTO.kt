/*
 * Full message record filled by Gson, mapping snake_case JSON keys to camelCase properties and
 * nesting the body and the optional upload.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName

import java.util.Date

class MessageDTO(
    val id: String,
    @SerializedName("to_id")
    val toId: String,
    @SerializedName("from_id")
    val fromId: String,
    @SerializedName("recipient_id")
    val recipientId: String,
    @SerializedName("date_create")
    val dateCreate: Date,
    @SerializedName("date_read")
    val dateRead: Date,
    val status: Int,
    val source: String,
    @SerializedName("msg_id")
    val msgId: String,
    val fname: String,
    val mailbox: String,
    @SerializedName("message_type")
    val messageType: MessageType,
    val msg: MessageBody,
    val upload: UploadDTO?,
    @SerializedName("upload_original")
    val uploadOriginal: String?,
) {
    /**
     * Lists every property; dates print through Date.toString, and the nested body prints through
     * its data-class toString, so its subject and text appear in full. As a plain class, equality
     * stays by identity.
     */
    override fun toString(): String {
        return "MessageDTO(id='$id', toId='$toId', fromId='$fromId', recipientId='$recipientId', dateCreate=$dateCreate, dateRead=$dateRead, status=$status, source='$source', msgId='$msgId', fname='$fname', mailbox='$mailbox', messageType=$messageType, msg=$msg, upload=$upload, uploadOriginal=$uploadOriginal)"
    }


}
