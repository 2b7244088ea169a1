/*
 * Retrofit interface that fetches available products and payment systems and posts a chosen
 * product. Each endpoint comes in a Call form and an RxJava Single form. The Single form needs an
 * Rx call adapter registered on the Retrofit instance. The posts return a raw ResponseBody, which
 * callers must read and close themselves.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.WrapperProductsAndPaymentSystemsDTO

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentService {
    @GET("account.php?com=add_pay")
    fun getProductsAndServices(
    ): Call<WrapperProductsAndPaymentSystemsDTO>

    @GET("account.php?com=add_pay")
    fun getProductsAndServicesRx(
    ): Single<WrapperProductsAndPaymentSystemsDTO>

    @FormUrlEncoded
    @POST("account.php")
    fun sendProductToServer(
        @FieldMap fields: Map<String, String>,
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("account.php")
    fun sendProductToServerRx(
        @FieldMap fields: Map<String, String>,
    ): Single<ResponseBody>
}
