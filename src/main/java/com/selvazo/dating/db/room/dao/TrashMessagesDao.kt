/*
 * Declares storage operations for trashed messages: a paging source over all rows, lookup by id,
 * batch insert and update, and deletion.
 */
package com.selvazo.dating.db.room.dao

import androidx.paging.DataSource

import com.selvazo.dating.db.room.entity.TrashMessage

interface TrashMessagesDao {
    /**
     * Returns a factory rather than rows, so a paged list can load the rows in pages.
     */
    fun getAllMessages(): DataSource.Factory<Int, TrashMessage>

    fun getMessageById(messageId: String): TrashMessage

    fun insertMessages(messages: List<TrashMessage>)

    fun updateMessages(messages: List<TrashMessage>)

    fun deleteMessageById(messageId: String)

    fun deleteAllMessages()
}
