/*
 * Declares the chat media operations: a keyed smiley map as an Observable, a paged attachment list
 * as a Single, and an upload reported through a Flowable.
 */
package com.selvazo.dating.model

import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.model.data.AttachmentInfo
import com.selvazo.dating.model.data.SmileyImage
import com.selvazo.datinglib.api.rest.UploadResult

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface ChatMediaRepository {
    fun getSmileys(): Observable<java.util.LinkedHashMap<String, SmileyImage>>
    fun getAttachments(userId: Int, page: Int = 1): Single<List<AttachmentInfo>>
    fun addAttachment(attachment: Attachment): Flowable<Pair<Double, UploadResult?>>
}
