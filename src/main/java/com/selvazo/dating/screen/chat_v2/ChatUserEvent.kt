/*
 * String constants for user events: append, remove and update.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatUserEvent {
    ;

    companion object {
        const val APPEND = "append"
        const val REMOVE = "remove"
        const val UPDATE = "update"
    }
}
