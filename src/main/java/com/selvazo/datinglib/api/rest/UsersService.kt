/*
 * Retrofit interface for paged user listings, favorites, profiles and search, where each method
 * returns an unexecuted Call. Listing pages go into the path, while favorites and search send the
 * page as a query parameter.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.ChangeFavoritesStatusDTO
import com.selvazo.datinglib.dto.WrapperLadiesDTO
import com.selvazo.datinglib.dto.WrapperLadyProfileDTO

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UsersService {

    /**
     * Page 3 expands to all_users/page3, with no separator before the number.
     */
    @GET("all_users/page{page}")
    fun getAll(@Path("page") page: Int): Call<WrapperLadiesDTO>

    @GET("online-ladies/page{page}")
    fun getOnline(@Path("page") page: Int): Call<WrapperLadiesDTO>

    @GET("35_years/page{page}")
    fun get35Plus(@Path("page") page: Int): Call<WrapperLadiesDTO>

    @GET("message.php?com=favorites_user")
    fun getFavorites(@Query("page") page: Int): Call<WrapperLadiesDTO>

    /**
     * Posts the caller's command string as the form field jsonData, flagged as an AJAX request.
     */
    @FormUrlEncoded
    @POST("ajax.php?com=ajax")
    @Headers("X-Requested-With: xmlhttprequest")
    fun addToFavorites(@Field("jsonData") addToFavoritesCommand: String): Call<ChangeFavoritesStatusDTO>

    @GET("profile/{userId}")
    fun getProfile(@Path("userId") userId: String): Call<WrapperLadyProfileDTO>

    /**
     * Each map entry becomes a query parameter alongside com=search, and page defaults to 1.
     */
    @GET("extended_search.php?com=search")
    fun searchUsers(@QueryMap searchParams: Map<@JvmSuppressWildcards String, @JvmSuppressWildcards String>, @Query("page") page: Int = 1): Call<WrapperLadiesDTO>

}
