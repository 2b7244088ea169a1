/*
 * Builds a LiveData of paged Lady lists from LadiesDataSourceFactory and exposes the progress
 * status of whichever data source is current.
 */
package com.selvazo.dating.screen.mailbox_v2.ignorelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.model.Lady

class LadiesViewModel(
    mailBoxRepository: MailBoxRepository
) : DisposableViewModel() {

    /**
     * Placeholders are enabled, and the initial load hint matches the page size, so the first load
     * asks for one page of 12 items.
     */
    private val config = PagedList.Config.Builder()
        .setEnablePlaceholders(true)
        .setInitialLoadSizeHint(12)
        .setPageSize(12)
        .build()

    private val ladiesDataSourceFactory = LadiesDataSourceFactory(
        mailBoxRepository,
        getDisposables()
    )

    val listLadiesLiveData: LiveData<PagedList<Lady>> =
        LivePagedListBuilder(ladiesDataSourceFactory, config).build()

    /**
     * switchMap drops the old source's status and subscribes to the new one each time the factory
     * posts a source, for example after refresh.
     */
    val listLadiesProgressStatus: LiveData<ViewStatePageData> =
        Transformations.switchMap(
            ladiesDataSourceFactory.liveData,
            LadiesDataSource::progressLiveStatus
        )

    /**
     * Invalidating makes LivePagedListBuilder call create again and emit a fresh list; if no list
     * has been emitted yet, nothing happens.
     */
    fun refresh() {
        listLadiesLiveData.value?.dataSource?.invalidate()
    }
}
