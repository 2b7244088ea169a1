/*
 * Holds the trash's paged message list and load state for TrashFragment. Both come from one
 * repository listing created when the view model is built. Deletions go straight to the
 * repository, and retries invalidate the current data source.
 */
package com.selvazo.dating.screen.mailbox_v2.trash

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.Listing
import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository

class TrashViewModel(
    private val trashMessageRepository: MailboxMessageRepository<TrashMessage>
) : ViewModel() {
    /**
     * Kept so that both exposed LiveData come from the same listing.
     */
    private val trashMessagesResult : Listing<TrashMessage>

    /**
     * Список сообщений в корзине
     */
    val listMessagesLiveData : LiveData<PagedList<TrashMessage>>
    /**
     * Состояние списка сообщений в корзине
     */
    val listMessagesProgressStatus : LiveData<ViewStatePageData>

    init {
        //получаем список сообщений в корзине
        trashMessagesResult = trashMessageRepository.getAllMessages()
        listMessagesLiveData = trashMessagesResult.pagedList
        listMessagesProgressStatus = trashMessagesResult.progressLiveStatus
        //удаляем все сообщения корзины из репозитория
        trashMessageRepository.deleteAllMessages()
    }

    fun deleteMessage(messageId : String) {
        trashMessageRepository.deleteMessage(messageId)
    }

    /**
     * Invalidating the current data source makes the paged list reload from a new source. Nothing
     * happens if no list has been emitted yet, because value is then null.
     */
    fun refresh() {
        listMessagesLiveData.value?.dataSource?.invalidate()
    }
}
