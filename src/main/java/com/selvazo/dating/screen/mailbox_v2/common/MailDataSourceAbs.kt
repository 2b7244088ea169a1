/*
 * Page-keyed paging source that uses integer page numbers and loads only forward, since loadBefore
 * does nothing. Subclasses fetch one page as a Single in getDataSource, and each result is mapped
 * by createMessageWithProfileList. Every load adds its subscription to the shared
 * CompositeDisposable so its owner can cancel it. Progress is published through progressLiveStatus
 * with postValue, which is safe from the paging library's background threads.
 */
package com.selvazo.dating.screen.mailbox_v2.common

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.datinglib.dto.MailBoxResultDTO
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

abstract class MailDataSourceAbs(private val compositeDisposable: CompositeDisposable):
    PageKeyedDataSource<Int, MessageWithProfile>() {

    /**
     * Starts at page 1 and is read only by loadInitial.
     */
    private var pageIndex: Int = 1

    val progressLiveStatus = MutableLiveData<ViewStatePageData>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int,
            MessageWithProfile>
    ) {
        getDataSource(pageIndex)
            .map { createMessageWithProfileList(it) }
            .doOnSubscribe {
                // The Disposable is added on subscribe, so clearing the shared container also
                // cancels in-flight requests.
                compositeDisposable.add(it)
                progressLiveStatus.postValue(ViewStatePageData.InitLoading)
            }
            .subscribe({
                // Incremented before onResult so the next key is the following page: loading page
                // 1 yields next key 2. The null previous key marks that there are no earlier
                // pages.
                pageIndex++
                callback.onResult(it,null,pageIndex)
                progressLiveStatus.postValue(ViewStatePageData.DataLoaded)
            }, {
                // On failure the callback is never invoked; only an Error state is posted.
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int,
            MessageWithProfile>
    ) {
        getDataSource(params.key)
            .map { createMessageWithProfileList(it) }
            .doOnSubscribe {
                compositeDisposable.add(it)
                progressLiveStatus.postValue(ViewStatePageData.LoadAfter)
            }
            .subscribe({
                // The next key is the requested page plus one: key 2 yields 3.
                callback.onResult(it,params.key + 1)
                progressLiveStatus.postValue(ViewStatePageData.DataLoaded)
            }, {
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })
    }

    abstract fun getDataSource(pageNumber: Int): Single<MailBoxResultDTO>

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, MessageWithProfile>
    ) {
        //do nothing
    }
}
