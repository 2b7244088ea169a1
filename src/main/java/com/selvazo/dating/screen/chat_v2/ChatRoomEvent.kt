/*
 * Chat room event strings; CREATE and DESTROY equal ChatRequestEvent's values, so the strings
 * alone can't tell the two apart.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatRoomEvent {
    ;

    companion object {
        const val CREATE = "create"
        const val DESTROY = "destroy"
        const val NEW_MESSAGE = "newMessage"
        const val UPDATE = "updateMessage"
    }
}
