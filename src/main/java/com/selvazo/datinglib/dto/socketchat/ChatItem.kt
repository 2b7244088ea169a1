/*
 * Closed set of chat list entries: a request between two users, a room with string-keyed messages,
 * or a title.
 */
package com.selvazo.datinglib.dto.socketchat

sealed class ChatItem {
    data class Request(
        val sender: ChatUserDTO,
        val receiver: ChatUserDTO,
        val message: String,
    ) : ChatItem()
    data class Room(
        val chatId: Int,
        val creatorId: Int,
        val man: ChatUserDTO,
        val girl: ChatUserDTO,
        val messages: Map<String, Data.ChatMessage>,
    ) : ChatItem()

    data class Title(val value: String) : ChatItem()
}
