/*
 * Builds a fresh data source each time paging asks for one and posts it to liveData, so observers
 * can reach the current source.
 */
package com.selvazo.dating.screen.mailbox_v2.common

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

abstract class MailDataSourceFactoryAbs<T : DataSource<Int, MessageWithProfile>> : DataSource.Factory<Int, MessageWithProfile>() {

    val liveData = MutableLiveData<T>()

    override fun create(): T {
        val source = getDataSource()
        liveData.postValue(source)
        return source
    }

    abstract fun getDataSource(): T
}
