/*
 * The same form login as LoginService, but its result is emitted as a LoginResponse through a
 * Single. Factory builds it from a Retrofit instance.
 */
package com.selvazo.datinglib.api.rest

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RxLoginService {
  @FormUrlEncoded
  @POST("login.php")
  fun login(
    @Field("login_lg") login: String, @Field("pass_lg") password: String
  ): Single<LoginResponse>

  companion object Factory {
    fun create(retrofit: Retrofit): RxLoginService {
      return retrofit.create(RxLoginService::class.java);
    }
  }
}
