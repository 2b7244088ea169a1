/*
 * Fetches mailbox pages from the network when the paged list runs out of cached items. Paging
 * calls onZeroItemsLoaded when the cache is empty and onItemAtEndLoaded at the end of the list.
 * Both raise the shared lastPage counter and fetch that page through the subclass's
 * getMessagesFromNetwork. Results are mapped with createMessageEntity and saved to the
 * MailboxLocalRepository, while progressLiveStatus reports loading, loaded and error states.
 */
package com.selvazo.dating.db.room.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.common.createMessageWithProfileList
import com.selvazo.datinglib.dto.MailBoxResultDTO
import com.selvazo.datinglib.tools.Log

import io.reactivex.Single

private const val TAG: String = "MailboxMessageBoundaryCallback"

abstract class MailboxMessageBoundaryCallback<T>(private val localCache: MailboxLocalRepository<T>) : PagedList.BoundaryCallback<T>() {

    /**
     * Last page requested; it starts at 0, so the first fetch asks for page 1 and each end-of-list
     * load asks for the next.
     */
    private var lastPage = 0

    val progressLiveStatus = MutableLiveData<ViewStatePageData>()

    override fun onZeroItemsLoaded() {
        // An empty list starts a fetch only while no page has been requested, so repeated empty
        // callbacks do not repeat it.
        if (lastPage <= 0) {
            super.onZeroItemsLoaded()
            progressLiveStatus.postValue(ViewStatePageData.InitLoading)
            requestAndSaveData(++lastPage)
        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: T) {
        super.onItemAtEndLoaded(itemAtEnd)
        progressLiveStatus.postValue(ViewStatePageData.LoadAfter)
        requestAndSaveData(++lastPage)
    }

    private fun requestAndSaveData(page: Int) {
        // The DTO becomes a MessageWithProfile list, each item wrapped by createMessageEntity;
        // DataLoaded is posted only after the save callback runs, and postValue lets it come from
        // any thread.
        getMessagesFromNetwork(page)
            .map { dto -> createMessageWithProfileList(dto).map { createMessageEntity(it) } }
            .subscribe({ messages ->
                localCache.saveMessages(messages) {
                    progressLiveStatus.postValue(ViewStatePageData.DataLoaded)
                }
            }, { t: Throwable ->
                Log.d(TAG, "Error: ${t.localizedMessage}")
                // A failed first page is asked for again on the next empty load (Retry).
                if (page == 1) lastPage = 0
                progressLiveStatus.postValue(ViewStatePageData.Error(t))
            })
    }

    protected abstract fun createMessageEntity(message: MessageWithProfile): T

    protected abstract fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO>

}
