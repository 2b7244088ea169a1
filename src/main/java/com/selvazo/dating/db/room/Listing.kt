/*
 * Pairs a lazily paged LiveData list with a second LiveData that reports that list's loading
 * progress.
 */
package com.selvazo.dating.db.room

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.selvazo.dating.common.ViewStatePageData

data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val progressLiveStatus: LiveData<ViewStatePageData>
)
