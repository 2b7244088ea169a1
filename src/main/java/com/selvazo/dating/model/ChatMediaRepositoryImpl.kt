/*
 * Serves chat media from SmileApi: attachment DTOs are mapped to AttachmentInfo, smiley DTOs
 * become bitmaps through Glide, and uploads run a blocking API call inside a Flowable.
 * addAttachment hands its emitter through createMultipartBody to createCountingRequestBody, so one
 * stream carries progress pairs while OkHttp writes the body, then the final pair with the result.
 */
package com.selvazo.dating.model

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.model.data.AttachmentInfo
import com.selvazo.dating.model.data.SmileyImage
import com.selvazo.datinglib.api.SmileApi
import com.selvazo.datinglib.api.rest.UploadResult
import com.selvazo.datinglib.model.SmileyDto

import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChatMediaRepositoryImpl(
    internal val context: Context,
    private val smileApi: SmileApi
) : ChatMediaRepository {

    /**
     * Cache that getSmileys checks first; while it is null, each call goes to the API.
     */
    private var smileys: LinkedHashMap<String, SmileyImage>? = null

    override fun getSmileys(): Observable<LinkedHashMap<String, SmileyImage>> {
        return smileys?.let { Observable.just(it) }
                ?: smileApi.getSmileys().toObservable().flatMap {
                    dtoListToSmileys(it)
                }
    }

    /**
     * The default page of 1 comes from the interface declaration.
     */
    override fun getAttachments(userId: Int, page: Int): Single<List<AttachmentInfo>> {
        return smileApi.getAttachments(userId, page).map {
            it.map { dto -> AttachmentInfo(dto.id, dto.uri, dto.thumbUri) }
        }
    }

    override fun addAttachment(attachment: Attachment): Flowable<Pair<Double, UploadResult?>> {
        // blockingGet waits on the subscribing thread. LATEST keeps only the newest pair when the
        // consumer lags, and once the subscriber has disposed, tryOnError drops the error rather
        // than sending it to the global handler.
        return io.reactivex.Flowable.create(FlowableOnSubscribe<Pair<Double, UploadResult?>> { emitter ->
            try {
                val result = smileApi.addAttachment(createMultipartBody(attachment, emitter)).blockingGet()
                emitter.onNext(1.0 to result)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }, io.reactivex.BackpressureStrategy.LATEST)

    }

    private fun createCountingRequestBody(attachment: Attachment, emitter: FlowableEmitter<Pair<Double, UploadResult?>>): RequestBody {
        return CountingRequestBody(createRequestBody(attachment), object : CountingRequestBody.Listener {
            var prevValue = 0.0

            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                val progress = bytesWritten * 1.0 / contentLength
                // Emits only after progress rises by more than one percent, or at completion: with
                // contentLength 1000, 5 bytes give 0.005 and are skipped, while 15 give 0.015 and
                // emit. A length of -1 makes the ratio negative, so only the final 1.0 pair
                // arrives.
                if (progress - prevValue > 0.01 || progress >= 1.0) {
                    emitter.onNext(progress to null)
                    prevValue = progress
                }
            }
        })
    }

    private fun createMultipartBody(attachment: Attachment, emitter: FlowableEmitter<Pair<Double, UploadResult?>>): MultipartBody.Part {
        val fileBody = createCountingRequestBody(attachment, emitter)
        val fileName = File(attachment.filePath).name
        return MultipartBody.Part.createFormData("attachment", fileName, fileBody)
    }

    /**
     * Each loaded bitmap goes into one shared map, and that same map is emitted again, so
     * subscribers see it grow in load-completion order rather than DTO order.
     */
    private fun dtoListToSmileys(dtoList: List<SmileyDto>): Observable<LinkedHashMap<String, SmileyImage>> {
        val map = linkedMapOf<String, SmileyImage>()
        return Observable.create { emitter: ObservableEmitter<java.util.LinkedHashMap<String, SmileyImage>> ->
            dtoList.map { dto ->
                Glide.with(context)
                    .asBitmap()
                    .load(dto.url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val image = SmileyImage(dto.key, dto.url, resource)
                            map[dto.key] = image
                            emitter.onNext(map)
                        }
                    })
            }
        }
    }
}
