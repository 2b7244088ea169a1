/*
 * Retrofit endpoints for password login, code-based quick login, token checks, e-mail sign-up and
 * logout. Each call returns a Call, which the caller must execute or enqueue.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.TokenDTO
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginService {

    @FormUrlEncoded
    @POST("login.php")
    fun login(
        @Field("login_lg") login: String, @Field("pass_lg") password: String
    ): Call<TokenDTO>

    /**
     * Sends the code as a query string on a GET, e.g. quick-login/2?code=abc.
     */
    @GET("quick-login/2")
    fun loginGooglePlus(
        @Query("code") code: String
    ): Call<TokenDTO>


    /**
     * Uses the same path as login but as a GET with no fields.
     */
    @GET("login.php")
    fun validateToken(): Call<TokenDTO>


    /**
     * Kotlin fills the defaulted form fields at the call site, so a caller normally supplies only
     * login, password, userName and email.
     */
    @FormUrlEncoded
    @POST("sign_up.php?utm_source=android")
    fun registerNewUserByEmail(
        @Field("login") login: String,
        @Field("pass") password: String,
        @Field("fname") userName: String,
        @Field("email") email: String,
        @Field("user_subscibe") userSubscribed: String = "0",
        @Field("country") countryCode: String = "0",
        @Field("com") com: String = "save_quick_reg",
        @Field("main_reg") captcha: String = "1",
        @Field("cb_tc") checkIs18yearsOld: String = "cb_tc"
    ) : Call<ResultDTOErrorString>

    /**
     * Returns the raw body without parsing it into a DTO.
     */
    @GET("index.php?com=logout")
    fun logout() : Call<ResponseBody>


}
