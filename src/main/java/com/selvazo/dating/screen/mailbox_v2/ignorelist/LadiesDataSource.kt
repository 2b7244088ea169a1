/*
 * Loads the ignore list from MailBoxRepository one numbered page at a time for a PagedList and
 * posts each load's state to progressLiveStatus. Each subscription joins the shared
 * CompositeDisposable as it starts, so disposing that composite stops any load still running. The
 * key passed on to the next load is the next page number.
 */
package com.selvazo.dating.screen.mailbox_v2.ignorelist

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.model.Lady
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages of the ignore list, from page 1 on; progress follows the same states as the mail folders.
 */
class LadiesDataSource(
    private val mailBoxRepository: MailBoxRepository,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, Lady>() {

    /**
     * postValue may be called from any thread. Observers get the value later on the main thread,
     * and get only the latest of several quick posts.
     */
    val progressLiveStatus = MutableLiveData<ViewStatePageData>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Lady>) {
        mailBoxRepository.getIgnored(1)
            .doOnSubscribe {
                compositeDisposable.add(it)
                progressLiveStatus.postValue(ViewStatePageData.InitLoading)
            }
            .subscribe({
                // There is no key before page 1, as paging only goes forward; the next load asks
                // for page 2.
                callback.onResult(it, null, 2)
                progressLiveStatus.postValue(ViewStatePageData.DataLoaded)
            }, {
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Lady>) {
        // The key is the page number handed on by the previous load: 2 after the first load, then
        // 3, and so on.
        mailBoxRepository.getIgnored(params.key)
            .doOnSubscribe {
                compositeDisposable.add(it)
                progressLiveStatus.postValue(ViewStatePageData.LoadAfter)
            }
            .subscribe({
                // An empty page ends the list.
                callback.onResult(it, if (it.isEmpty()) null else params.key + 1)
                progressLiveStatus.postValue(ViewStatePageData.DataLoaded)
            }, {
                progressLiveStatus.postValue(ViewStatePageData.Error(it))
            })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Lady>) {
        // Paging is forward only.
    }
}
