/*
 * Session event strings; CREATE's value is "auth", not "create" like the other CREATE constants.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatSessionEvent {
    ;

    companion object {
        const val CREATE = "auth"
        const val DESTROY = "destroy"
    }
}
