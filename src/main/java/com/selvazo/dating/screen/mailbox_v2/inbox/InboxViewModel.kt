/*
 * Wraps the repository's inbox Listing, exposing its paged list and progress status, and forwards
 * single-message deletes and list refreshes.
 */
package com.selvazo.dating.screen.mailbox_v2.inbox

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.system.viewmodel.DisposableViewModel

class InboxViewModel(
    private val inboxMessageRepository: MailboxMessageRepository<InboxMessage>
) : DisposableViewModel() {

    /**
     * The Listing is fetched during construction, before the init block runs, because property
     * initializers run in declaration order.
     */
    private val inboxMessagesResult: Listing<InboxMessage> = inboxMessageRepository.getAllMessages()

    val listMessagesLiveData: LiveData<PagedList<InboxMessage>> = inboxMessagesResult.pagedList

    val listMessagesProgressStatus: LiveData<ViewStatePageData> = inboxMessagesResult.progressLiveStatus

    /**
     * Each time a view model is created, after the Listing has been obtained, this calls
     * deleteAllMessages on the repository.
     */
    init {
        inboxMessageRepository.deleteAllMessages()
    }

    fun deleteMessage(messageId: String) {
        inboxMessageRepository.deleteMessage(messageId)
    }

    /**
     * Invalidates the current data source so a new paged list is loaded; this does nothing before
     * the first list arrives.
     */
    fun refresh() {
        listMessagesLiveData.value?.dataSource?.invalidate()
    }
}
