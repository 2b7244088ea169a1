/*
 * Response info string constants; NOT_FOUND is spaced, capitalized text, unlike camelCase
 * NO_MONEY.
 */
package com.selvazo.dating.screen.chat_v2

enum class ChatResponseInfo {
    ;

    companion object {
        const val NO_MONEY = "noMoney"
        const val NOT_FOUND = "Not found"
    }
}
