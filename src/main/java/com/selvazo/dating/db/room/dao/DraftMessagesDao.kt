/*
 * Declares storage operations for draft messages: a paging source over all rows, lookup by id,
 * batch insert and update, and deletion.
 */
package com.selvazo.dating.db.room.dao

import androidx.paging.DataSource

import com.selvazo.dating.db.room.entity.DraftMessage

interface DraftMessagesDao {
    /**
     * Returns a factory rather than rows, so a paged list can load the rows in pages.
     */
    fun getAllMessages(): DataSource.Factory<Int, DraftMessage>

    fun getMessageById(messageId: String): DraftMessage

    fun insertMessages(messages: List<DraftMessage>)

    fun updateMessages(messages: List<DraftMessage>)

    fun deleteMessageById(messageId: String)

    fun deleteAllMessages()
}
