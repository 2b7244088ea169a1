/*
 * Supplies the Paging library with a new LadiesDataSource each time create is called, all sharing
 * one repository and one CompositeDisposable, and publishes each new source through liveData so
 * observers can follow the current source.
 */
package com.selvazo.dating.screen.mailbox_v2.ignorelist

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.datinglib.model.Lady

import io.reactivex.disposables.CompositeDisposable

class LadiesDataSourceFactory(
    private val mailBoxRepository: MailBoxRepository,
    private val compositeDisposable: CompositeDisposable
) : DataSource.Factory<Int, Lady>() {

    val liveData = MutableLiveData<LadiesDataSource>()

    override fun create(): LadiesDataSource {
        val dataSource = getDataSource()
        // postValue rather than setValue, so publishing works even if the paging machinery calls
        // create off the main thread.
        liveData.postValue(dataSource)
        return dataSource
    }

    private fun getDataSource(): LadiesDataSource =
        LadiesDataSource(mailBoxRepository, compositeDisposable)
}
