/*
 * Loads a user's attachments page by page for the paging library, with page numbers starting at
 * START_PAGE. loadInitial fetches page 1 and puts Empty first, and loadAfter fetches the requested
 * page and hands back the next key. loadBefore does nothing, so paging only moves forward. Loading
 * states and errors are posted to progressLiveStatus, and each subscription joins the shared
 * CompositeDisposable.
 */
package com.selvazo.dating.screen.chat_v2.dialog.attach

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.model.ChatMediaRepository
import com.selvazo.dating.model.data.ChatAttachment
import com.selvazo.dating.model.data.Empty
import io.reactivex.disposables.CompositeDisposable

class AttachmentDataSource(
    private val chatMediaRepository: ChatMediaRepository,
    private val userId: Int,
    private val disposable: CompositeDisposable
) : PageKeyedDataSource<Int, ChatAttachment>() {

    companion object {
        private const val START_PAGE = 1
    }

    val progressLiveStatus = MutableLiveData<ViewStatePageData>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ChatAttachment>
    ) {
        // The initial load ignores the requested size and always asks for page 1. It returns no
        // previous key and next key 2, so the first loadAfter requests page 2.
        val getAttachmentsDisposable = chatMediaRepository
            .getAttachments(userId, START_PAGE)
            .doOnSubscribe {
                progressLiveStatus.postValue(ViewStatePageData.InitLoading)
            }
            .subscribe({
                // The first item is the "add from gallery" entry
                callback.onResult(
                    listOf<ChatAttachment>(Empty) + it,
                    null,
                    START_PAGE + 1
                )
            }, {
                // On failure, only progressLiveStatus is updated and the callback is not invoked.
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })

        // The disposable is shared by every source the factory creates, so clearing it cancels
        // their pending loads too.
        disposable.add(getAttachmentsDisposable)
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ChatAttachment>
    ) {
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ChatAttachment>
    ) {
        val getAttachmentsDisposable = chatMediaRepository
            .getAttachments(userId, params.key)
            .doOnSubscribe {
                progressLiveStatus.postValue(ViewStatePageData.LoadAfter)
            }
            .subscribe({
                // An empty page passes a null next key, which stops further loadAfter calls. For
                // example, a non-empty page 3 yields key 4.
                callback.onResult(
                    it,
                    if (it.isEmpty()) null else params.key + 1
                )
            }, {
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })

        disposable.add(getAttachmentsDisposable)
    }
}
