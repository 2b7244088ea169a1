/*
 * Data class extending MessageEntity, holding a search result's id and MessageWithProfile with
 * value equality.
 */
package com.selvazo.dating.db.room.entity

import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile

data class SearchMessage(override val messageId: String,
                         override val message: MessageWithProfile) : MessageEntity(messageId, message)
