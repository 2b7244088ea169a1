/*
 * Builds the trash list for the screen and handles removals. getAllMessages pairs a
 * database-backed paged list with a boundary callback that fetches more pages from the network
 * into the cache. It returns the data and the callback's progress status together as a Listing.
 * Removing one message calls the network first and deletes the local row only on success.
 */
package com.selvazo.dating.db.room.repository.trash

import androidx.paging.LivePagedListBuilder
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.tools.Log
import io.reactivex.functions.Consumer

class TrashMessageRepositoryImpl(
    private val localCache: MailboxLocalRepository<TrashMessage>,
    private val networkSource: MailBoxRepository) : MailboxMessageRepository<TrashMessage> {

    companion object {
        private const val TAG = "TrashMessageRepository"
        /**
         * Each database page holds 15 rows; the initial load defaults to three pages, which is 45
         * rows.
         */
        private val DATABASE_PAGE_SIZE = 15
    }

    override fun getAllMessages(): Listing<TrashMessage> {
        val dataSourceFactory = localCache.getAllMessages()
        // A new callback is created on each call, so its progress status belongs to this Listing
        // only.
        val boundaryCallback = TrashMessageBoundaryCallback(localCache, networkSource)

        val data = LivePagedListBuilder(dataSourceFactory, DATABASE_PAGE_SIZE)
            .setBoundaryCallback(boundaryCallback)
            .build()

        return Listing(
            data,
            boundaryCallback.progressLiveStatus
        )
    }

    override fun deleteMessage(messageId: String) {
        // No scheduler is set here, so the callbacks run wherever the Single emits. On error the
        // failure is only logged and the local row stays.
        networkSource.restoreMessage(messageId).subscribe(
            Consumer {
                 localCache.deleteMessageById(messageId) {

                }
            },
            Consumer {
                Log.d(TAG, "Error: ${it.localizedMessage}")
            }
        )
    }

    override fun deleteAllMessages() {
        // Clears only the local cache; no network call is made.
        localCache.deleteAllMessages {

        }
    }

    override fun saveMessages(messages: List<TrashMessage>) {
    }

}
