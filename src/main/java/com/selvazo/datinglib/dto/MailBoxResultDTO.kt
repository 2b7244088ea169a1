/*
 * Message list plus a profiles map, with snake_case names matching JSON keys directly.
 */
package com.selvazo.datinglib.dto

data class MailBoxResultDTO(
    val to_id: String,
    val default_avatar: String,
    val messages: List<MessageInList>,
    val profiles: Map<String, ProfileDTO>
)
