/*
 * Chat event type names as compile-time string constants; the enum has no entries and only hosts
 * them.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatEventType {
    ;

    companion object {
        const val SESSION = "session"
        const val REQUEST = "chatRequest"
        const val USER = "userObject"
        const val CHAT = "chat"
    }
}
