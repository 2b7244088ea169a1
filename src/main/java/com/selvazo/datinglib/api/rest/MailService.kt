/*
 * Retrofit interface for the messaging backend. It covers paged folder listings, per-user
 * conversation pages (inbox, outbox, combined, or including hidden ones), sending by multipart or
 * form fields, folder moves, resending, show/hide toggling and paying for a message. Every method
 * returns an unexecuted Call, which the caller must execute or enqueue. Retrofit merges the fixed
 * query parameters written in each path with the @Query values.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.WrapperMailMessageDTO
import com.selvazo.datinglib.dto.WrapperMailMessageListDTO

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface MailService {
    /**
     * The fixed msg value separates this inbox view from the outbox view below, which uses msg=2
     * on the same endpoint. The page number travels as a String.
     */
    @GET("messenger.php?msg=1")
    fun getInboxMessagesFromUser(
        @Query("user_id") userId: String,
        @Query("page") page: String
    ): Call<WrapperMailMessageDTO>


    /**
     * The four folder listings share one endpoint and differ only in the fixed folder value.
     */
    @GET("message.php?com=inbox&folder=main")
    fun getMain(
        @Query("page") page: String,
    ): Call<WrapperMailMessageListDTO>

    @GET("message.php?com=inbox&folder=favourite")
    fun getFavorites(
        @Query("page") page: String,
    ): Call<WrapperMailMessageListDTO>

    @GET("message.php?com=inbox&folder=blacklist")
    fun getBlackList(
        @Query("page") page: String,
    ): Call<WrapperMailMessageListDTO>

    @GET("message.php?com=inbox&folder=recycle")
    fun getDeletedList(
        @Query("page") page: String,
    ): Call<WrapperMailMessageListDTO>

    /**
     * The recipient id is sent twice, as a query parameter and as a form part. If the attachment
     * is null, Retrofit leaves that part out of the body.
     */
    @Multipart
    @POST("messenger.php")
    fun sendMessage(
        @Query("user_id") userId: String, @Part("user_id") user_id: RequestBody,
        @Part("m_text1") messageText: RequestBody,
        @Part("m_topic") messageSubject: RequestBody,
        @Part("typemessage") type: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "1"),
        @Part("com") com: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "send"),
        @Part attachment: MultipartBody.Part?

    ): Call<ResultDTOErrorString>

    /**
     * Form-encoded overload of the send call to the same endpoint. The caller builds every field
     * itself.
     */
    @FormUrlEncoded
    @POST("messenger.php")
    fun sendMessage(
        @FieldMap fields: Map<String, String>
    ): Call<ResultDTOErrorString>

    /**
     * Posts caller-built fields and receives a message list in reply.
     */
    @FormUrlEncoded
    @POST("message.php")
    fun moveToMailFolder(
        @FieldMap fields: Map<String, String>
    ): Call<WrapperMailMessageListDTO>

    @GET("messenger.php?msg=2")
    fun getOutboxMessagesFromUser(
        @Query("user_id") userId: String,
        @Query("page") page: String
    ): Call<WrapperMailMessageDTO>

    /**
     * Without a msg filter, this returns both directions of the conversation.
     */
    @GET("messenger.php")
    fun getAllMessagesFromUser(
        @Query("user_id") userId: String,
        @Query("page") page: String
    ): Call<WrapperMailMessageDTO>

    @GET("messenger.php?show_hidden=yes")
    fun getAllMessagesFromUserWithHidden(
        @Query("user_id") userId: String,
        @Query("page") page: String
    ): Call<WrapperMailMessageDTO>

    @GET("messenger.php?com=resend")
    fun resendMessage(
        @Query("user_id") userId: String,
        @Query("msg_id") messageId: String
    ): Call<ResultDTOErrorString>

    /**
     * The whole query comes from the map, so the caller picks which message and action.
     */
    @GET("messenger.php")
    fun showHideMessage(
        @QueryMap fields: Map<String, String>
    ): Call<ResultDTOErrorString>

    /**
     * The product id is fixed in the path. Only the two user ids and the message id vary.
     */
    @GET("payment_service.php?id_product=17")
    fun payForMailMessage(
        @Query("id_user_to_write") userToWriteId: String,
        @Query("id_to_user") toUserId: String,
        @Query("id_message") idMessage: String
    ): Call<ResultDTOErrorString>
}
