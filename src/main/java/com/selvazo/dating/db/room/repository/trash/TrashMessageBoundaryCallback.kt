/*
 * Supplies the trash-specific parts of the shared mailbox boundary callback: which network call
 * fetches a page and how each fetched message becomes a trash row. The base class receives the
 * local cache.
 */
package com.selvazo.dating.db.room.repository.trash

import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO
import io.reactivex.Single

class TrashMessageBoundaryCallback(
    localCache: MailboxLocalRepository<TrashMessage>,
    private val networkSource: MailBoxRepository
) : MailboxMessageBoundaryCallback<TrashMessage>(localCache) {

    override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> = networkSource.getTrash(page)

    override fun createMessageEntity(message: MessageWithProfile): TrashMessage {

        // The row is keyed by the inner message id, and the whole message with its profile is
        // stored beside it.
        return TrashMessage(
            message.message.id,
            message
        )
    }

}
