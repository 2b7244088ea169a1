/*
 * Reactive API for chat smileys and attachments, where each call returns an RxJava Single that
 * emits one result or one error.
 */
package com.selvazo.datinglib.api

import com.selvazo.datinglib.api.rest.AttachmentDTO
import com.selvazo.datinglib.api.rest.UploadResult
import com.selvazo.datinglib.model.SmileyDto
import io.reactivex.Single
import okhttp3.MultipartBody

interface SmileApi {

    fun getSmileys(): Single<List<SmileyDto>>

    fun getAttachments(userId: Int, page: Int): Single<List<AttachmentDTO>>

    fun addAttachment(attachment: MultipartBody.Part): Single<UploadResult>
}
