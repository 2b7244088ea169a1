/*
 * Declares ignore-list operations: a paged Lady list, plus add and remove by user id, both
 * answering with ResultDTOErrorString.
 */
package com.selvazo.dating.model

import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.model.Lady

import io.reactivex.Single

interface IgnoredUsersRepository {
    fun getIgnored(page: Int): Single<List<Lady>>
    fun addToIgnoreList(userId: Int): Single<ResultDTOErrorString>
    fun removeFromIgnoreList(userId: Int): Single<ResultDTOErrorString>
}
