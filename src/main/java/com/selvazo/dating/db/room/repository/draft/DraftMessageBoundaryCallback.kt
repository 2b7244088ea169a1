/*
 * Supplies the draft-specific parts of the paging boundary callback: the network request that
 * fetches a page of drafts, and how each fetched MessageWithProfile becomes a DraftMessage row for
 * the local cache passed to the base class.
 */
package com.selvazo.dating.db.room.repository.draft

import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO

import io.reactivex.Single

/**
 * This class is a [MailboxMessageBoundaryCallback] implementation with
 * [DraftMessage] object as model class for local db cache.
 */
class DraftMessageBoundaryCallback (
    localCache: MailboxLocalRepository<DraftMessage>,
    private val networkSource: MailBoxRepository
) : MailboxMessageBoundaryCallback<DraftMessage>(localCache) {

    override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> {
        return networkSource.getDrafts(page)
    }

    /**
     * The row is keyed by the inner message id, so fetching the same draft again produces an
     * entity with the same key.
     */
    override fun createMessageEntity(message: MessageWithProfile): DraftMessage {
        return DraftMessage(message.message.id, message)
    }

}
