/*
 * Stores draft messages in the local database through DraftMessagesDao, for the draft type of
 * MailboxLocalRepository. Reads run directly on the caller's thread. Inserts, updates and deletes
 * are queued on one private background thread and report completion through the supplied
 * callbacks. Because that executor has a single thread, the writes queued by one instance run one
 * at a time, in the order they were submitted.
 */
package com.selvazo.dating.db.room.repository.draft

import androidx.paging.DataSource

import com.selvazo.dating.db.room.dao.DraftMessagesDao
import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository

import java.util.concurrent.Executors

/**
 * Draft local repository (database)
 * Retrieve, save, update or delete data for a specific MessageWithProfile object from the
 * local db cache. Local repository deals with operations related to database.
 */
class DraftLocalRepositoryImpl(private val draftDao: DraftMessagesDao): MailboxLocalRepository<DraftMessage> {

    /**
     * There is one worker thread per repository instance, so a save queued before a delete
     * finishes before the delete starts.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor()

    override fun getMessageById(messageId: String): DraftMessage? {
        return draftDao.getMessageById(messageId)
    }

    /**
     * This does the same lookup as getMessageById, but it waits behind any queued writes, and
     * getFinished is invoked on the worker thread rather than on the caller's thread.
     */
    fun getMessageByIdAsync(messageId: String, getFinished: (DraftMessage?) -> Unit) {
        ioExecutor.execute {
            val message = draftDao.getMessageById(messageId)
            getFinished(message)
        }
    }

    override fun getAllMessages(): DataSource.Factory<Int, DraftMessage> {
        return draftDao.getAllMessages()
    }

    /**
     * saveFinished runs only after the insert returns; if the insert throws, it is not called.
     */
    override fun saveMessages(messages: List<DraftMessage>, saveFinished: () -> Unit) {
        ioExecutor.execute {
            draftDao.insertMessages(messages)
            saveFinished()
        }
    }

    override fun updateMessages(messages: List<DraftMessage>) {
        ioExecutor.execute {
            draftDao.updateMessages(messages)
        }
    }

    override fun deleteMessageById(messageId: String, deleteFinished: () -> Unit) {
        ioExecutor.execute {
            draftDao.deleteMessageById(messageId)
            deleteFinished()
        }
    }

    override fun deleteAllMessages(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            draftDao.deleteAllMessages()
            deleteFinished()
        }
    }

}
