/*
 * Rx-based Retrofit endpoints for reading, sending, drafting, deleting and restoring mailbox
 * messages, for attachments, for folder listings and for the ignore list. Each path is a prefix
 * from MailBoxPaths joined by "=" to a command or folder constant, and Retrofit appends @Query
 * values after that fixed query. Most calls emit a Single, which needs an RxJava call adapter on
 * the Retrofit instance. Drafts follow createDraftMessage, then saveDraftMessage, then either
 * sendMessage or closeDraftMessage. Each step reuses the draft id from DraftCreateResult.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.dto.MailBoxFolders
import com.selvazo.datinglib.dto.MailBoxResultDTO
import com.selvazo.datinglib.dto.MailMessageResultDTO
import com.selvazo.datinglib.dto.RestResult
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.WrapperLadiesDTO
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface MailBoxService {

  /**
   * getMessage("in", "5") requests mailbox.php?com=messageview&box=in&id=5.
   */
  @GET("$MAILBOX_COMMAND=$MESSAGE_VIEW")
  fun getMessage(
    @Query("box") mailBoxSection: String,
    @Query("id") messageId: String
  ): Single<MailMessageResultDTO>

  /**
   * A POST with no body; the message id goes only in the query string.
   */
  @POST("$MAILBOX_COMMAND=$MESSAGE_RESTORE")
  fun restoreMessage(@Query("id") messageId: String): Single<RestResult>

  @POST("$MAILBOX_COMMAND=$MESSAGE_DELETE")
  fun deleteMessage(
    @Query("box") mailBoxSection: String,
    @Query("id") messageId: String
  ): Single<RestResult>

  @POST("$MAILBOX_COMMAND=$DRAFT_DELETE")
  fun deleteDraft(
    @Query("id") messageId: String
  ): Single<RestResult>

  /**
   * Posts the draft fields as a form. toId is an Int here, while sendMessage takes it as a String.
   */
  @FormUrlEncoded
  @POST("$MAILBOX_COMMAND=$AUTOSAVE")
  fun saveDraftMessage(
    @Field("id") id: String,
    @Field("to_id") toId: Int,
    @Field("type") messageType: Int,
    @Field("subj") subject: String,
    @Field("text") messageText: String
  ): Single<DraftCreateResult>

  @FormUrlEncoded
  @POST("$MAILBOX_COMMAND=$MESSAGE_SEND")
  fun sendMessage(
    @Field("id") id: String,
    @Field("to_id") toId: String,
    @Field("type") messageType: Int,
    @Field("subj") subject: String,
    @Field("text") messageText: String
  ): Single<DraftCreateResult>


  /**
   * Gson-filled reply for draft create, save and send. id and replyToId stay 0 when the JSON omits
   * them.
   */
  class DraftCreateResult {
    var result: ResultStatus? = null
    var id: Int = 0

    @SerializedName("reply_to_id")
    var replyToId: Int = 0

    // The server's "text" field is read as the error text.
    @SerializedName("text")
    var errorText: String? = null

    override fun toString(): String {
      return "DraftCreateResult(result=$result, id=$id, replyToId=$replyToId, errorText=$errorText)"
    }


  }

  /**
   * Returns a DraftCreateResult whose id the later save, send or close calls need.
   */
  @FormUrlEncoded
  @POST("$MAILBOX_COMMAND=$DRAFT_CREATE")
  fun createDraftMessage(
    @Field("to_id") toId: Int,
    @Field("reply_id") replyMessageId: Int,
    @Field("from_id") fromId: Int
  ): Single<DraftCreateResult>


  /**
   * Unlike the other calls, this returns a plain Call with an unparsed body, so the caller must
   * execute or enqueue it.
   */
  @FormUrlEncoded
  @POST("$MAILBOX_COMMAND=$DRAFT_CLOSE")
  fun closeDraftMessage(
    @Field("id") id: Int,
    @Field("to_id") toId: Int,
    @Field("type") messageType: Int,
    @Field("subj") subject: String,
    @Field("text") messageText: String
  ): Call<ResponseBody>

  @FormUrlEncoded
  @POST("$MAILBOX_COMMAND=$UPLOAD_DELETE")
  fun deleteUpload(
    @Field("id") messageId: String
  ): Single<RestResult>


  /**
   * Multipart upload. The file part travels with "type" and "id" parts; id ties the upload to a
   * message.
   */
  @Multipart
  @POST("$MAILBOX_COMMAND=$UPLOAD_FILE")
  fun addUpload(
    @Part upload: MultipartBody.Part,
    @Part("type") messageType: Int,
    @Part("id") id: Int
  ): Single<RestResult>


  /**
   * With the defaults, this asks for mailbox.php?mailbox=in&filter=100&page=1.
   */
  @GET("$MAILBOX_FOLDER=$INBOX")
  fun getInbox(
    @Query("filter") filter: String = FILTER_ALL,
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  /**
   * A POST variant that limits the listing to one user. The user is passed in filter_id_user in
   * the query, not in a body.
   */
  @POST("$MAILBOX_FOLDER=$INBOX")
  fun getInboxByUserId(
    @Query("filter") filter: String = FILTER_ALL,
    @Query("page") page: Int = 1,
    @Query("filter_id_user") userId: String
  ): Single<MailBoxResultDTO>

  @GET("$MAILBOX_FOLDER=$OUTBOX")
  fun getOutbox(
    @Query("filter") filter: String = FILTER_ALL,
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  @POST("$MAILBOX_FOLDER=$OUTBOX")
  fun getOutboxByUserId(
    @Query("filter") filter: String = FILTER_ALL,
    @Query("page") page: Int = 1,
    @Query("filter_id_user") userId: String
  ): Single<MailBoxResultDTO>

  @GET("$MAILBOX_FOLDER=$DRAFT")
  fun getDrafts(
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  @POST("$MAILBOX_FOLDER=$DRAFT")
  fun getDraftsByUserId(
    @Query("filter_id_user") userId: String,
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  @GET("$MAILBOX_FOLDER=$CONTACT")
  fun getContacts(): Single<MailBoxResultDTO>

  @GET("$MAILBOX_FOLDER=$TRASH")
  fun getTrash(
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  @POST("$MAILBOX_FOLDER=$TRASH")
  fun getTrashByUserId(
    @Query("filter_id_user") userId: String,
    @Query("page") page: Int = 1
  ): Single<MailBoxResultDTO>

  @GET("$MAILBOX_FOLDER=$BLOCKED")
  fun getBlocked(): Single<MailBoxResultDTO>

  @GET("$MAILBOX_COMMAND=$MAILBOX_INFO")
  fun getMailboxInfo(): Single<MailBoxFolders>

  /**
   * Returned as a raw JsonElement, so the caller must read the result itself.
   */
  @GET("$MAILBOX_COMMAND=$MAILBOX_ARCHIVE_INFO")
  fun getIsMailboxArchiveEnabled(): Single<JsonElement>

  /**
   * Lists ignored users through the users script rather than the mailbox script.
   */
  @GET("$MAILBOX_USERS=$IGNORE_LIST")
  fun getIgnoreList(@Query("page") page: Int = 1): Single<WrapperLadiesDTO>


}
