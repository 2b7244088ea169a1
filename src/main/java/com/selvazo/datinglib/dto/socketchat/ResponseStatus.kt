/*
 * Two-valued response outcome: success or failure.
 */
package com.selvazo.datinglib.dto.socketchat

enum class ResponseStatus {
    Success, Failed
}
