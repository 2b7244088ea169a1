/*
 * String constants for the chat request actions create and destroy.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatRequestEvent {
    ;

    companion object {
        const val CREATE = "create"
        const val DESTROY = "destroy"
    }
}
