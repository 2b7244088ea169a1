/*
 * Exposes drafts as a paged list read from the local cache, and a boundary callback pulls network
 * pages in when the cached list runs out. Saves and deletes go to the cache. Deleting a single
 * draft goes to the server first and touches the cache only after the server call succeeds.
 */
package com.selvazo.dating.db.room.repository.draft

import androidx.paging.LivePagedListBuilder

import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.tools.Log

/**
 * Concrete implementation of [MailboxMessageRepository] with data model class: [DraftMessage].
 * Retrieve, save, update or delete data for a specific DraftMessage object from either the
 * network and local db cache.
 */
class DraftMessageRepositoryImpl(private val localCache: MailboxLocalRepository<DraftMessage>,
                                 private val networkSource: MailBoxRepository) : MailboxMessageRepository<DraftMessage> {

    companion object {
        /**
         * This is the number of items the paged list loads from the database per page.
         */
        private const val DATABASE_PAGE_SIZE = 15
        private const val TAG = "OutboxMessageRepository"
    }

    /**
     * The completion callback is empty, so callers cannot tell when the insert has finished.
     */
    override fun saveMessages(messages: List<DraftMessage>) {
        localCache.saveMessages(messages) {}
    }

    override fun getAllMessages(): Listing<DraftMessage> {
        val factory = localCache.getAllMessages()
        // A fresh callback is created on each call, so each returned Listing reports the progress
        // of its own network loads.
        val boundaryCallback = DraftMessageBoundaryCallback(localCache, networkSource)
        val builtPagedList = LivePagedListBuilder(factory, DATABASE_PAGE_SIZE)
                .setBoundaryCallback(boundaryCallback)
                .build()
        return Listing(builtPagedList, boundaryCallback.progressLiveStatus)
    }

    override fun deleteMessage(messageId: String) {
        // On success the local row is removed. On failure the error is only logged and the cached
        // draft stays.
        networkSource.deleteDraftMessage(messageId).subscribe({
            localCache.deleteMessageById(messageId) {}
        }, { error ->
            Log.d(TAG, "Error: ${error.localizedMessage}")
        })
    }

    override fun deleteAllMessages() {
        localCache.deleteAllMessages {}
    }

}
