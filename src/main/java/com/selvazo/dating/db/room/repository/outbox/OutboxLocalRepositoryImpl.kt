/*
 * Keeps outbox messages in the local database through the DAO. Reads call the DAO directly on the
 * caller's thread. Inserts, updates and deletes are queued on one background thread, so they run
 * one at a time in the order they were submitted. The callbacks passed to save and delete run on
 * that same thread, after the DAO call returns.
 */
package com.selvazo.dating.db.room.repository.outbox

import androidx.paging.DataSource
import com.selvazo.dating.db.room.dao.OutboxMessagesDao
import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import java.util.concurrent.Executors

class OutboxLocalRepositoryImpl(
        private val outboxDao: OutboxMessagesDao
) : MailboxLocalRepository<OutboxMessage> {

    /**
     * With only one worker thread, writes never overlap. A delete queued after a save runs only
     * once the save has finished.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor()

    override fun getMessageById(messageId: String): OutboxMessage {
        return outboxDao.getMessageById(messageId)
    }

    override fun getAllMessages(): DataSource.Factory<Int, OutboxMessage> {
        return outboxDao.getAllMessages()
    }

    /**
     * saveFinished runs only after insertMessages returns. If the insert throws, the callback is
     * never reached.
     */
    override fun saveMessages(messages: List<OutboxMessage>, saveFinished: () -> Unit) {
        ioExecutor.execute {
            outboxDao.insertMessages(messages)
            saveFinished()
        }
    }

    override fun updateMessages(messages: List<OutboxMessage>) {
        ioExecutor.execute {
            outboxDao.updateMessages(messages)
        }
    }

    /**
     * deleteFinished is called on the executor thread, not the caller's thread.
     */
    override fun deleteMessageById(messageId: String, deleteFinished: () -> Unit) {
        ioExecutor.execute {
            outboxDao.deleteMessageById(messageId)
            deleteFinished()
        }
    }

    override fun deleteAllMessages(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            outboxDao.deleteAllMessages()
            deleteFinished()
        }
    }
}
