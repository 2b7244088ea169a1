/*
 * Holds the draft folder's paged listing and forwards delete and refresh requests to the draft
 * message repository. The listing is requested once when the view model is built, and its paged
 * list and progress status are exposed as the two streams the fragment observes.
 */
package com.selvazo.dating.screen.mailbox_v2.draft

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository

class DraftViewModel(private val draftMessageRepository: MailboxMessageRepository<DraftMessage>) :
    ViewModel() {

    private val draftMessagesResult : Listing<DraftMessage> = draftMessageRepository.getAllMessages()

    val listMessagesLiveData : LiveData<PagedList<DraftMessage>> =
        draftMessagesResult.pagedList
    val listMessagesProgressStatus : LiveData<ViewStatePageData> = draftMessagesResult.progressLiveStatus

    /**
     * Kotlin runs initializers in declaration order, so this clear runs after getAllMessages has
     * already produced the listing above.
     */
    init{
        draftMessageRepository.deleteAllMessages()
    }

    fun deleteMessage(messageId: String) {
        draftMessageRepository.deleteMessage(messageId)
    }

    /**
     * Invalidating the current data source makes paging build a fresh one; before the first paged
     * list arrives the value is null and nothing happens.
     */
    fun refresh() {
        listMessagesLiveData.value?.dataSource?.invalidate()
    }
}
