/*
 * Retrofit interface whose one GET returns an unexecuted Call for WrapperUserDTO.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.WrapperUserDTO

import retrofit2.Call
import retrofit2.http.GET

interface ProfileService {
    @GET("myanketa.php")
    fun getUserProfile(
    ): Call<WrapperUserDTO>

}
