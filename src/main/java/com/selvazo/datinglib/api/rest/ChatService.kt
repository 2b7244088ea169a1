/*
 * Retrofit endpoints for chat smileys and attachments, each emitting once as an RxJava Single,
 * with paths resolved against the Retrofit base URL.
 */
package com.selvazo.datinglib.api.rest

import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ChatService {

    @GET("chat_v4.php")
    fun getSmileys(): Single<ListSmileysDTO>

    /**
     * The fixed query parameters sit in the path, and Retrofit appends userid and page.
     */
    @GET("myimages.php?sort_img_video=myimage_chat&isAjax=1")
    fun getAttachments(@Query("userid") userId: Int, @Query("page") page: Int): Single<ListAttachmentDTO>

    @Multipart
    @POST("myimages.php?sort_img_video=myimage_chat&com=upload&isAjax=1")
    fun addAttachment(@Part attachment: MultipartBody.Part): Single<UploadResult>
}
