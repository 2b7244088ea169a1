/*
 * Exposes the outbox as a paged list backed by the local database, with the boundary callback
 * fetching from the network. getAllMessages combines the DAO's data source factory, a new boundary
 * callback and the page size into a LiveData paged list. It pairs that list with the callback's
 * progress status. A delete goes to the server first, and the local row is removed only when the
 * server call succeeds.
 */
package com.selvazo.dating.db.room.repository.outbox

import androidx.paging.LivePagedListBuilder
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.tools.Log
import io.reactivex.functions.Consumer

class OutboxMessageRepositoryImpl(
        private val localCache: MailboxLocalRepository<OutboxMessage>,
        private val networkSource: MailBoxRepository
) : MailboxMessageRepository<OutboxMessage> {

    companion object {
        /**
         * Number of rows loaded from the database per page.
         */
        private const val DATABASE_PAGE_SIZE = 15

        private const val TAG = "OutboxMessageRepository"
    }

    override fun getAllMessages(): Listing<OutboxMessage> {
        val dataSourceFactory = localCache.getAllMessages()

        // Each call builds its own callback, so every Listing tracks its own progress status.
        val boundaryCallback = OutboxMessageBoundaryCallback(localCache, networkSource)

        // The boundary callback is attached so that it is notified when the paged list runs out of
        // rows in the database.
        val data = LivePagedListBuilder(dataSourceFactory, DATABASE_PAGE_SIZE)
                .setBoundaryCallback(boundaryCallback).build()

        return Listing(data, boundaryCallback.progressLiveStatus)
    }

    override fun deleteMessage(messageId: String) {
        // If the request fails, the error is only logged and the local row is left in place.
        networkSource.deleteOutboxMessage(messageId)
                .subscribe(
                Consumer {
                    localCache.deleteMessageById(messageId) { }
                },
                Consumer {error ->
                    Log.d(TAG, "Error: ${error.localizedMessage}")
                }
        )
    }

    override fun saveMessages(messages: List<OutboxMessage>) {
        //nothing
    }

    /**
     * Clears only the local cache. No request is sent to the server.
     */
    override fun deleteAllMessages() {
        localCache.deleteAllMessages { }
    }
}
