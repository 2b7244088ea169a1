/*
 * Provides user-action names as compile-time string constants, reached through the class name
 * without any instance.
 */
package com.selvazo.dating.analytics

class UserActions private constructor() {
    init {
        // Holder of constants only, never instantiated
        throw AssertionError()
    }

    companion object {
        const val READ_LETTER = "READ_LETTER"
        const val SEND_LETTER = "SEND_LETTER"
        const val START_CHAT = "START_CHAT"
        const val INVITE_TO_CHAT = "INVITE_TO_CHAT"
        const val DECLINE_INVITE = "DECLINE_INVITE"
    }
}
