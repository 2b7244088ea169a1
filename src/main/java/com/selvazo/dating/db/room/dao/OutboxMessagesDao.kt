/*
 * Declares storage operations for outbox messages: a paging source over all rows, lookup by id,
 * batch insert and update, and deletion.
 */
package com.selvazo.dating.db.room.dao

import androidx.paging.DataSource

import com.selvazo.dating.db.room.entity.OutboxMessage

interface OutboxMessagesDao {
    /**
     * Returns a factory rather than rows, so a paged list can load the rows in pages.
     */
    fun getAllMessages(): DataSource.Factory<Int, OutboxMessage>

    fun getMessageById(messageId: String): OutboxMessage

    fun insertMessages(messages: List<OutboxMessage>)

    fun updateMessages(messages: List<OutboxMessage>)

    fun deleteMessageById(messageId: String)

    fun deleteAllMessages()
}
