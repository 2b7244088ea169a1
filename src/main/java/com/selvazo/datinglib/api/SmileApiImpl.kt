/*
 * Adapts ChatService to SmileApi by unwrapping the smiley and attachment lists from their list
 * DTOs. URIBuildHelper turns their paths into image URLs, and uploads pass through unchanged.
 */
package com.selvazo.datinglib.api

import com.selvazo.datinglib.api.rest.AttachmentDTO
import com.selvazo.datinglib.api.rest.ChatService
import com.selvazo.datinglib.api.rest.UploadResult
import com.selvazo.datinglib.model.SmileyDto
import io.reactivex.Single
import okhttp3.MultipartBody

class SmileApiImpl(private val chatService: ChatService): SmileApi {

    override fun getSmileys(): Single<List<SmileyDto>> {
        return chatService.getSmileys()
            .map {
                // Only code and uri go into SmileyDto, so the count sent in ListSmileysDTO is
                // dropped here.
                it.smileys.map { dto ->
                    SmileyDto(
                        dto.code,
                        URIBuildHelper.getInstance().createImageUrl(dto.uri)
                    )
                }
            }
    }

    override fun getAttachments(userId: Int, page: Int): Single<List<AttachmentDTO>> {
        return chatService.getAttachments(userId, page)
            .map {
                it.attachments.map { dto ->
                    dto.copy(
                        uri = URIBuildHelper.getInstance().createImageUrl(dto.uri),
                        thumbUri = URIBuildHelper.getInstance().createImageUrl(dto.thumbUri)
                    )
                }
            }
    }

    override fun addAttachment(attachment: MultipartBody.Part): Single<UploadResult> {
        return chatService.addAttachment(attachment)
    }
}
