/*
 * Wraps the trash DAO as a mailbox local repository. Reads go straight to the DAO, while inserts,
 * updates and deletes are queued on one background thread. Because that executor has a single
 * thread, queued writes run one at a time in the order they were submitted. Each completion
 * callback fires on that thread after its DAO call returns.
 */
package com.selvazo.dating.db.room.repository.trash

import com.selvazo.dating.db.room.dao.TrashMessagesDao
import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import androidx.paging.DataSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TrashLocalRepositoryImpl(private val trashDao: TrashMessagesDao) : MailboxLocalRepository<TrashMessage> {

    /**
     * Runs on the caller's thread, unlike the write methods below.
     */
    override fun getMessageById(messageId: String): TrashMessage =
        trashDao.getMessageById(messageId)

    /**
     * Each instance owns its single worker thread, which runs every write.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Returns a paging factory; the DAO query runs only when a paged list loads from it.
     */
    override fun getAllMessages(): DataSource.Factory<Int, TrashMessage> =
        trashDao.getAllMessages()

    override fun saveMessages(messages: List<TrashMessage>, saveFinished: () -> Unit) {
        ioExecutor.execute {
            trashDao.insertMessages(messages)
            // Runs on the executor thread, and only if the insert did not throw.
            saveFinished.invoke()
        }
    }

    override fun updateMessages(messages: List<TrashMessage>) {
        ioExecutor.execute {
            // No callback, so callers cannot tell when the update lands.
            trashDao.updateMessages(messages)
        }
    }


    override fun deleteMessageById(messageId: String, deleteFinished: () -> Unit) {
        ioExecutor.execute {
            trashDao.deleteMessageById(messageId)
            deleteFinished.invoke()
        }
    }

    override fun deleteAllMessages(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            trashDao.deleteAllMessages()
            deleteFinished.invoke()
        }
    }
}
