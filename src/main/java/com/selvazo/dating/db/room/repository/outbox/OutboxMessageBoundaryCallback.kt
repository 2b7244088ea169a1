/*
 * Fills in the outbox parts of the shared mailbox boundary callback. These are the network request
 * for one page of sent mail and the conversion of each fetched message into an OutboxMessage row.
 * localCache is handed to the base class.
 */
package com.selvazo.dating.db.room.repository.outbox

import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO
import io.reactivex.Single

class OutboxMessageBoundaryCallback(
        localCache: MailboxLocalRepository<OutboxMessage>,
        private val networkSource: MailBoxRepository
) : MailboxMessageBoundaryCallback<OutboxMessage>(localCache) {

    /**
     * The page number is passed through to getOutbox unchanged.
     */
    override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> {
        return networkSource.getOutbox( page)
    }

    /**
     * The row is keyed by the inner message id. The same message fetched twice therefore produces
     * the same key.
     */
    override fun createMessageEntity(message: MessageWithProfile): OutboxMessage {
        return OutboxMessage(message.message.id, message)
    }

}
