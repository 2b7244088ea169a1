/*
 * Abstract base pairing a message id with its MessageWithProfile; each folder data class overrides
 * both.
 */
package com.selvazo.dating.db.room.entity

import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile

abstract class MessageEntity(open val messageId: String,
                             open val message: MessageWithProfile)
