package com.selvazo.dating.db.room.repository.inbox

import androidx.paging.LivePagedListBuilder

import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.tools.Log

/**
 * Concrete implementation of [MailboxMessageRepository] with data model class: [InboxMessage].
 * Retrieve, save, update or delete data for a specific InboxMessage object from either the
 * network and local db cache.
 */
class InboxMessageRepositoryImpl(private val localCache: MailboxLocalRepository<InboxMessage>,
                                 private val networkSource: MailBoxRepository): MailboxMessageRepository<InboxMessage> {

    companion object {
        private const val DATABASE_PAGE_SIZE = 15
        private const val TAG = "InboxMessageRepository"
    }

    override fun saveMessages(messages: List<InboxMessage>) {
        // Inbox messages are not saved through this repository
    }

    override fun getAllMessages(): Listing<InboxMessage> {
        val factory = localCache.getAllMessages()
        // Each call builds a new callback, so progress status is not shared between Listings.
        val boundaryCallback = InboxMessageBoundaryCallback(localCache, networkSource)
        // Pages of 15 rows come from the database; at the end of cached data the boundary callback
        // loads from the network.
        val builtPagedList = LivePagedListBuilder(factory, DATABASE_PAGE_SIZE)
                .setBoundaryCallback(boundaryCallback)
                .build()
        return Listing(builtPagedList, boundaryCallback.progressLiveStatus)
    }

    /**
     * The cached row is deleted only on server success; a failed request leaves it and logs at
     * debug level.
     */
    override fun deleteMessage(messageId: String) {
        networkSource.deleteInboxMessage(messageId).subscribe({
            localCache.deleteMessageById(messageId) {}
        }, { error ->
            Log.d(TAG, "Error: ${error.localizedMessage}")
        })
    }

    /**
     * Local cache only; server messages are untouched and may be fetched again by paging.
     */
    override fun deleteAllMessages() {
        localCache.deleteAllMessages {}
    }

}
