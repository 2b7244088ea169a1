/*
 * Declares storage operations for inbox messages: a paging source over all rows, lookup by id,
 * batch insert and update, and deletion.
 */
package com.selvazo.dating.db.room.dao

import androidx.paging.DataSource

import com.selvazo.dating.db.room.entity.InboxMessage

interface InboxMessagesDao {
    /**
     * Returns a factory rather than rows, so a paged list can load the rows in pages.
     */
    fun getAllMessages(): DataSource.Factory<Int, InboxMessage>

    fun getMessageById(messageId: String): InboxMessage

    fun insertMessages(messages: List<InboxMessage>)

    fun updateMessages(messages: List<InboxMessage>)

    fun deleteMessageById(messageId: String)

    fun deleteAllMessages()
}
