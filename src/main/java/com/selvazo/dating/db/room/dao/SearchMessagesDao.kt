/*
 * Declares storage operations for search result messages: a paging source over all rows, lookup by
 * id, batch insert and update, and deletion.
 */
package com.selvazo.dating.db.room.dao

import androidx.paging.DataSource

import com.selvazo.dating.db.room.entity.SearchMessage

interface SearchMessagesDao {
    /**
     * Returns a factory rather than rows, so a paged list can load the rows in pages.
     */
    fun getAllMessages(): DataSource.Factory<Int, SearchMessage>

    fun getMessageById(messageId: String): SearchMessage

    fun insertMessages(messages: List<SearchMessage>)

    fun updateMessages(messages: List<SearchMessage>)

    fun deleteMessageById(messageId: String)

    fun deleteAllMessages()
}
