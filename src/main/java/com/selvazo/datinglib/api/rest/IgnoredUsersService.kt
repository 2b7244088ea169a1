/*
 * Retrofit calls that list the ignored users and add or remove one user by id; adding and removing
 * both use GET and return ResultDTOErrorString.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.WrapperLadiesDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface IgnoredUsersService {

    /**
     * A Kotlin call that leaves out page sends page=1.
     */
    @GET("all_user.php?com=ignorelist")
    fun getIgnoreList(@Query("page") page: Int = 1): Single<WrapperLadiesDTO>

    @GET("mailbox.php?com=removeignorelist")
    fun removeFromIgnoreList(@Query("id") userId: Int): Single<ResultDTOErrorString>

    @GET("mailbox.php?com=addignorelist")
    fun addToIgnoreList(@Query("id") userId: Int): Single<ResultDTOErrorString>

}
