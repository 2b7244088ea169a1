/*
 * Fills in the search parts of the shared mailbox boundary callback. The network request depends
 * on the mail folder and user given at construction. Each fetched message becomes a SearchMessage
 * row keyed by its message id. The folder string is checked each time a page is requested, so a
 * bad value only fails when data is fetched, not when the callback is built.
 */
package com.selvazo.dating.db.room.repository.search

import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO
import io.reactivex.Single
import java.util.NoSuchElementException

class SearchMessageBoundaryCallback(
        localCache: MailboxLocalRepository<SearchMessage>,
        private val networkSource: MailBoxRepository,
        private val mailFolder: String,
        private val userId: String
) : MailboxMessageBoundaryCallback<SearchMessage>(localCache) {

    /**
     * All folder handling happens in getRequest.
     */
    override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> {
        return getRequest(page)
    }

    /**
     * Picks the request for the folder. For example, mailFolder "draft" with page 2 calls
     * getDraftsByUser(userId, 2). Any folder other than "in", "out", "draft" or "trash" throws
     * NoSuchElementException directly, instead of returning a failed Single.
     */
    private fun getRequest(page: Int): Single<MailBoxResultDTO> {
        return when(mailFolder) {
            "in" -> {
                networkSource.getInboxByUser(userId, page)
            }
            "out" -> {
                networkSource.getOutboxByUser(userId, page)
            }
            "draft" -> {
                networkSource.getDraftsByUser(userId, page)
            }
            "trash" -> {
                networkSource.getTrashByUser(userId, page)
            }
            else -> {
                throw NoSuchElementException("Unknown mail folder: $mailFolder")
            }
        }
    }

    /**
     * The id comes from the inner message, so refetched messages get the same key.
     */
    override fun createMessageEntity(message: MessageWithProfile): SearchMessage {
        return SearchMessage(message.message.id, message)
    }

}
