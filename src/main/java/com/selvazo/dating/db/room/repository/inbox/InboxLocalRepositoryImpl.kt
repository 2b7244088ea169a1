/*
 * Keeps inbox messages in the local database through InboxMessagesDao, for the generic
 * MailboxLocalRepository. Lookups and the paging data source come straight from the DAO on the
 * caller's thread. Inserts, updates and deletes are queued on a private single-thread executor, so
 * they run one after another in submission order. Each completion callback runs on that worker
 * thread once its DAO call returns.
 */
package com.selvazo.dating.db.room.repository.inbox

import androidx.paging.DataSource

import com.selvazo.dating.db.room.dao.InboxMessagesDao
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository

import java.util.concurrent.Executors

/**
 * Inbox local repository (database)
 * Retrieve, save, update or delete data for a specific MessageWithProfile object from the
 * local db cache. Local repository deals with operations related to database.
 */
class InboxLocalRepositoryImpl(private val inboxDao: InboxMessagesDao): MailboxLocalRepository<InboxMessage> {

    private val ioExecutor = Executors.newSingleThreadExecutor()

    override fun getMessageById(messageId: String): InboxMessage? {
        return inboxDao.getMessageById(messageId)
    }

    override fun getAllMessages(): DataSource.Factory<Int, InboxMessage> {
        return inboxDao.getAllMessages()
    }

    override fun saveMessages(messages: List<InboxMessage>, saveFinished: () -> Unit) {
        ioExecutor.execute {
            inboxDao.insertMessages(messages)
            saveFinished()
        }
    }

    /**
     * There is no completion callback, so callers cannot wait for the update to finish.
     */
    override fun updateMessages(messages: List<InboxMessage>) {
        ioExecutor.execute {
            inboxDao.updateMessages(messages)
        }
    }

    override fun deleteMessageById(messageId: String, deleteFinished: () -> Unit) {
        ioExecutor.execute {
            inboxDao.deleteMessageById(messageId)
            deleteFinished()
        }
    }

    override fun deleteAllMessages(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            inboxDao.deleteAllMessages()
            deleteFinished()
        }
    }

}
