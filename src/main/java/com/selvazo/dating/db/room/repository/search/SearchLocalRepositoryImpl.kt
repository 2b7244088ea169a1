/*
 * Keeps search results in the local database through the DAO. Lookups and the paging factory come
 * straight from the DAO on the caller's thread. Every insert, update and delete goes to a
 * single-thread executor, so writes run one after another in the order they were submitted.
 * Completion callbacks run on that executor thread once the DAO call returns.
 */
package com.selvazo.dating.db.room.repository.search

import androidx.paging.DataSource
import com.selvazo.dating.db.room.dao.SearchMessagesDao
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import java.util.concurrent.Executors

class SearchLocalRepositoryImpl(
        private val searchDao: SearchMessagesDao
) : MailboxLocalRepository<SearchMessage> {

    /**
     * A single worker thread keeps writes in order. For example, deleteAllMessages followed by
     * saveMessages leaves only the new rows.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor()

    /**
     * Returns null when no row has this id.
     */
    override fun getMessageById(messageId: String): SearchMessage? {
        return searchDao.getMessageById(messageId)
    }

    override fun getAllMessages(): DataSource.Factory<Int, SearchMessage> {
        return searchDao.getAllMessages()
    }

    /**
     * saveFinished is skipped if insertMessages throws, because it follows the insert on the same
     * thread.
     */
    override fun saveMessages(messages: List<SearchMessage>, saveFinished: () -> Unit) {
        ioExecutor.execute {
            searchDao.insertMessages(messages)
            saveFinished()
        }
    }

    override fun updateMessages(messages: List<SearchMessage>) {
        ioExecutor.execute {
            searchDao.updateMessages(messages)
        }
    }

    /**
     * deleteFinished runs on the executor thread after the row is removed.
     */
    override fun deleteMessageById(messageId: String, deleteFinished: () -> Unit) {
        ioExecutor.execute {
            searchDao.deleteMessageById(messageId)
            deleteFinished()
        }
    }

    override fun deleteAllMessages(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            searchDao.deleteAllMessages()
            deleteFinished()
        }
    }
}
