/*
 * Exposes the messages one user has in one mail folder as a paged list cached in the local
 * database. getAllMessages builds a LiveData paged list from the DAO's factory and a boundary
 * callback created with the same folder and user. It returns that list together with the
 * callback's progress status. deleteMessage picks the server request that matches the folder and
 * removes the local row only after that request succeeds.
 */
package com.selvazo.dating.db.room.repository.search

import androidx.paging.LivePagedListBuilder
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.tools.Log
import io.reactivex.functions.Consumer

class SearchMessageRepositoryImpl(
        private val localCache: MailboxLocalRepository<SearchMessage>,
        private val networkSource: MailBoxRepository,
        private val mailFolder: String,
        private val userId: String
) : MailboxMessageRepository<SearchMessage> {

    companion object {
        /**
         * Number of rows loaded from the database per page.
         */
        private const val DATABASE_PAGE_SIZE = 15

        private const val TAG = "SearchMessageRepository"
    }

    override fun getAllMessages(): Listing<SearchMessage> {
        val dataSourceFactory = localCache.getAllMessages()

        // The callback gets the same folder and user, so the network pages match the folder this
        // repository handles.
        val boundaryCallback = SearchMessageBoundaryCallback(localCache, networkSource, mailFolder, userId)

        // The boundary callback is notified when the paged list reaches the end of the rows in the
        // database.
        val data = LivePagedListBuilder(dataSourceFactory, DATABASE_PAGE_SIZE)
                .setBoundaryCallback(boundaryCallback)
                .build()

        return Listing(data, boundaryCallback.progressLiveStatus)
    }

    /**
     * The folder is checked before any request starts. Only "in", "out", "draft" and "trash" are
     * accepted, and any other value throws RuntimeException to the caller.
     */
    override fun deleteMessage(messageId: String) {
        // In the trash folder the message is restored instead of deleted
        val singleRequest = when(mailFolder) {
            "in" -> {
                networkSource.deleteInboxMessage(messageId)
            }
            "out" -> {
                networkSource.deleteOutboxMessage(messageId)
            }
            "draft" -> {
                networkSource.deleteDraftMessage(messageId)
            }
            "trash" -> {
                networkSource.restoreMessage(messageId)
            }
            else -> {
                throw RuntimeException("Unknown mail folder")
            }
        }

        // On success the row is removed from the local cache in every folder, including trash,
        // where it was restored. On error the message is only logged and the row stays.
        singleRequest.subscribe(
                Consumer {
                    localCache.deleteMessageById(messageId) { }
                },
                Consumer {error ->
                    Log.d(TAG, "Error: ${error.localizedMessage}")
                }
        )
    }

    override fun saveMessages(messages: List<SearchMessage>) {
        //nothing
    }

    /**
     * Clears only the local cache. Nothing is sent to the server.
     */
    override fun deleteAllMessages() {
        localCache.deleteAllMessages { }
    }
}
