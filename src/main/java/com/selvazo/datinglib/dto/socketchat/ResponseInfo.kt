/*
 * Holds optional info text from a response; info may be null.
 */
package com.selvazo.datinglib.dto.socketchat

data class ResponseInfo(
    val info: String?
)
