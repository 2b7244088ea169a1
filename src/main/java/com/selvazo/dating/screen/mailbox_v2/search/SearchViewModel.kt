/*
 * Exposes one search listing to the screen. The listing is taken once when the view model is
 * built, and its paged list and progress status are shared as LiveData. Deletes and refreshes are
 * passed on to the repository and the current data source.
 */
package com.selvazo.dating.screen.mailbox_v2.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository

class SearchViewModel(
    private val searchMessageRepository: MailboxMessageRepository<SearchMessage>
) : ViewModel() {

    private val searchMessagesResult: Listing<SearchMessage> = searchMessageRepository.getAllMessages()

    val listMessagesLiveData: LiveData<PagedList<SearchMessage>> = searchMessagesResult.pagedList
    val listMessagesProgressStatus: LiveData<ViewStatePageData> = searchMessagesResult.progressLiveStatus

    /**
     * Property initializers run first, so deleteAllMessages is called after getAllMessages has
     * already produced the listing.
     */
    init {
        searchMessageRepository.deleteAllMessages()
    }

    fun deleteMessage(messageId: String) {
        searchMessageRepository.deleteMessage(messageId)
    }

    fun refresh() {
        // Invalidating makes paging load a fresh data source. If no list has been emitted yet,
        // nothing happens.
        listMessagesLiveData.value?.dataSource?.invalidate()
    }
}
