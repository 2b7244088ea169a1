/*
 * Holds the outbox listing, fetched once from the repository, and exposes its paged list and
 * progress status as LiveData. On creation it also asks the repository to delete the stored
 * messages, and refresh invalidates the current data source.
 */
package com.selvazo.dating.screen.mailbox_v2.outbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository

class OutboxViewModel(private val outboxMessageRepository: MailboxMessageRepository<OutboxMessage>) : ViewModel() {

    /**
     * Property initializers and init run in declaration order, so getAllMessages is called before
     * deleteAllMessages.
     */
    private val outboxMessagesResult: Listing<OutboxMessage> = outboxMessageRepository.getAllMessages()

    val listMessagesLiveData: LiveData<PagedList<OutboxMessage>> = outboxMessagesResult.pagedList
    val listMessagesProgressStatus: LiveData<ViewStatePageData> = outboxMessagesResult.progressLiveStatus

    init {
        // удаляем все сохранённые сообщения в БД при создании
        outboxMessageRepository.deleteAllMessages()
    }

    fun deleteMessage(messageId: String) {
        outboxMessageRepository.deleteMessage(messageId)
    }

    fun refresh() {
        // Does nothing until a list has been delivered; once invalidated, paging builds a fresh
        // data source and reloads.
        listMessagesLiveData.value?.dataSource?.invalidate()
    }
}
