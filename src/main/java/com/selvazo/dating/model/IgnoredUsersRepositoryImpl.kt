/*
 * Delegates ignore-list calls to IgnoredUsersService.
 */
package com.selvazo.dating.model

import com.selvazo.datinglib.api.rest.IgnoredUsersService
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.model.Lady

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class IgnoredUsersRepositoryImpl(private val ignoredUsersService: IgnoredUsersService) : IgnoredUsersRepository {

    /**
     * Converts the response's ladies through DTOFactory and delivers the list on the Android main
     * thread. No subscribeOn is set, so the request runs on whatever scheduler the service or
     * caller chooses.
     */
    override fun getIgnored(page: Int): Single<List<Lady>> {
        return ignoredUsersService.getIgnoreList(page)
                .map { DTOFactory.INSTANCE.createLadies(it.ladies) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passed through unchanged, with no scheduler applied here.
     */
    override fun addToIgnoreList(userId: Int): Single<ResultDTOErrorString> {
        return ignoredUsersService.addToIgnoreList(userId)
    }

    override fun removeFromIgnoreList(userId: Int): Single<ResultDTOErrorString> {
        return ignoredUsersService.removeFromIgnoreList(userId)
    }
}
