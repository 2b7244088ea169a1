/*
 * Defines the shape of incoming socket chat envelopes and builders for outgoing envelopes of type
 * SocketChatEnvelopToSendDTO. Each builder sets a fresh random UUID as id, the current time in
 * milliseconds as createTime, statusId 0 and action "create". The builders differ only in app
 * names, method, destroyTime and the typed Data payload. All builders except createPayForAttach
 * take ids as strings and parse them with toInt(), so a non-numeric id throws
 * NumberFormatException before the envelope is built.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.model.Lady
import java.util.UUID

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

/**
 * Copies only id, age, name, city name and country name into a new Lady; every other Lady field
 * keeps whatever Lady() sets.
 */
fun ChatUserDTO.toLady(): Lady {
    val lady = Lady()
    lady.id = id.toInt()
    lady.age = age
    lady.name = name
    lady.city = cityName
    lady.country = countryName
    return lady
}

/**
 * Sent as destroyTime only by createChatInvite and createChatInviteConfirm; every other builder
 * here sends 0.
 */
const val WAIT_RESPONSE_TIME = 10000

fun createChatMessage(
    userIdSender: String,
    chatId: Int,
    message: String,
    attachId: String = "0"
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chat",
        appNameTarget = "chat",
        method = "sendMessage",
        userId = userIdSender.toInt(),
        data = Data.ChatMessageToSend(chatId, message, attachId),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = 0,
        action = "create"
    )
}

fun createChatExit(
    userIdSender: String,
    chatId: Int
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chat",
        appNameTarget = "chat",
        method = "exit",
        userId = userIdSender.toInt(),
        data = Data.ChatRoomExit(chatId),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = 0,
        action = "create"
    )
}

/**
 * Targets the chatRequest app rather than chat and also parses the receiver id, so both ids must
 * be numeric strings.
 */
fun createChatInvite(
    userIdSender: String,
    userIdReceiver: String,
    message: String
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chatRequest",
        appNameTarget = "chatRequest",
        method = "create",
        userId = userIdSender.toInt(),
        data = Data.ChatInviteMessage(userIdReceiver.toInt(), message),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = WAIT_RESPONSE_TIME,
        action = "create"
    )
}

fun createChatInviteCancel(
    userIdSender: String,
    userIdReceiver: String
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chatRequest",
        appNameTarget = "chatRequest",
        method = "cancel",
        userId = userIdSender.toInt(),
        data = Data.ChatRequestCancel(userIdReceiver.toInt()),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = 0,
        action = "create"
    )
}

fun createChatInviteConfirm(
    userIdSender: String,
    userIdReceiver: String
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chatRequest",
        appNameTarget = "chatRequest",
        method = "confirm",
        userId = userIdSender.toInt(),
        data = Data.ChatRequestConfirm(userIdReceiver.toInt()),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = WAIT_RESPONSE_TIME,
        action = "create"
    )
}

/**
 * Takes the sender id as an Int, so unlike the other builders it does no string parsing.
 */
fun createPayForAttach(
    userIdSender: Int,
    chatId: Int,
    messageId: Int
): SocketChatEnvelopToSendDTO {
    return SocketChatEnvelopToSendDTO(
        id = UUID.randomUUID().toString(),
        appNameCreate = "chat",
        appNameTarget = "chat",
        method = "payAttachMsg",
        userId = userIdSender,
        data = Data.ChatPayAttachmentInfo(chatId, messageId),
        statusId = 0,
        createTime = System.currentTimeMillis(),
        destroyTime = 0,
        action = "create"
    )
}
