package com.selvazo.dating.db.room.repository

import com.selvazo.dating.db.room.Listing

/**
 * Mailbox operations for one message type: a paged Listing plus save and delete calls.
 */
interface MailboxMessageRepository<T> {
    fun getAllMessages() : Listing<T>

    fun saveMessages(messages: List<T>)

    fun deleteAllMessages()

    fun deleteMessage(messageId: String)

}
