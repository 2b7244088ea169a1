/*
 * Holds one destroy-reason string constant, FAILED_PAY, in an enum with no entries.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatRoomDestroyReason {
    ;

    companion object {
        const val FAILED_PAY = "failedPay"
    }
}
