/*
 * Supplies the inbox-specific parts of the paging boundary callback: the network request for a
 * page of inbox messages, and the conversion of each fetched MessageWithProfile into an
 * InboxMessage row for the local cache.
 */
package com.selvazo.dating.db.room.repository.inbox

import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO

import io.reactivex.Single

/**
 * This class is a [MailboxMessageBoundaryCallback] implementation with
 * [InboxMessage] object as model class for local db cache.
 */
class InboxMessageBoundaryCallback (
    localCache: MailboxLocalRepository<InboxMessage>,
    private val networkSource: MailBoxRepository
        ) : MailboxMessageBoundaryCallback<InboxMessage>(localCache) {

    override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> {
        return networkSource.getInbox(page)
    }

    /**
     * The inner message id is used as the row key, so a refetched message maps to the same key.
     */
    override fun createMessageEntity(message: MessageWithProfile): InboxMessage {
        return InboxMessage(message.message.id, message)
    }

}
