/*
 * Adapts the service's REST mailbox calls to the repository interface: most list and info queries
 * switch delivery to the Android main thread with observeOn, while draft save/send, single-message
 * fetch, delete and restore return the service Single unchanged. Folder-specific get and delete
 * methods pass a section key to shared private helpers. uploadFile wraps a blocking upload in a
 * Flowable. The file's request body is wrapped in a CountingRequestBody whose listener pushes
 * progress pairs with a null result into the same emitter. After that the final pair (1.0, server
 * result) is emitted and the stream completes.
 */
package com.selvazo.dating.model

import com.selvazo.dating.model.data.Attachment
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.api.rest.MailBoxService.DraftCreateResult
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.MailBoxFolders
import com.selvazo.datinglib.dto.MailBoxResultDTO
import com.selvazo.datinglib.dto.MailMessageResultDTO
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.dto.RestResult
import com.selvazo.datinglib.model.Lady

import com.google.gson.JsonObject

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import kotlin.Pair

import okhttp3.MultipartBody
import okhttp3.RequestBody

class MailBoxRepositoryImpl(
    private val mailBoxService: MailBoxService
) : MailBoxRepository {

    override fun saveDraftMessage(
        messageId: String,
        recipientId: Int,
        messageType: MessageType,
        subject: String,
        text: String
    ): Single<DraftCreateResult> =
        mailBoxService.saveDraftMessage(messageId, recipientId, messageType.type, subject, text)

    override fun createDraftMessage(
        recipientId: Int,
        replyMessageId: Int,
        fromId: Int
    ): Single<DraftCreateResult> {
        // Only delivery moves to the main thread; the thread the request runs on is left to
        // whoever subscribes.
        return mailBoxService.createDraftMessage(recipientId, replyMessageId, fromId)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendMessage(
        messageId: String,
        recipientId: String,
        messageType: MessageType,
        subject: String,
        text: String
    ): Single<DraftCreateResult> =
        mailBoxService.sendMessage(messageId, recipientId, messageType.type, subject, text)

    /**
     * Each folder getter differs only in the section key ("in", "draft", "out", "trash") handed to
     * getMessage.
     */
    override fun getInboxMessage(messageId: String): Single<MailMessageResultDTO> =
        getMessage("in", messageId)

    override fun getDraftMessage(messageId: String): Single<MailMessageResultDTO> =
        getMessage("draft", messageId)

    override fun getOutboxMessage(messageId: String): Single<MailMessageResultDTO> =
        getMessage("out", messageId)

    override fun getTrashMessage(messageId: String): Single<MailMessageResultDTO> =
        getMessage("trash", messageId)

    override fun deleteInboxMessage(messageId: String): Single<RestResult> =
        deleteMessage("in", messageId)

    override fun deleteOutboxMessage(messageId: String): Single<RestResult> =
        deleteMessage("out", messageId)

    /**
     * Drafts use their own deleteDraft endpoint instead of deleteMessage with a section key.
     */
    override fun deleteDraftMessage(messageId: String): Single<RestResult> =
        mailBoxService.deleteDraft(messageId)

    private fun deleteMessage(
        mailboxSection: String,
        messageId: String
    ): Single<RestResult> =
        mailBoxService.deleteMessage(mailboxSection, messageId)

    override fun restoreMessage(messageId: String): Single<RestResult> =
        mailBoxService.restoreMessage(messageId)

    private fun getMessage(
        mailboxSection: String,
        messageId: String
    ): Single<MailMessageResultDTO> =
        mailBoxService.getMessage(mailboxSection, messageId)

    /**
     * The DTOFactory conversion runs on the upstream thread, before delivery is switched to the
     * main thread.
     */
    override fun getIgnored(page: Int): Single<List<Lady>> =
        mailBoxService.getIgnoreList(page)
            .map { wrapperDto -> DTOFactory.INSTANCE.createLadies(wrapperDto.ladies) }
            .observeOn(AndroidSchedulers.mainThread())

    override fun getMailboxInfo(): Single<MailBoxFolders> =
        mailBoxService.getMailboxInfo()
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The result is true only when the response value is a JsonObject; any other value the service
     * yields maps to false.
     */
    override fun getIsMailboxArchiveEnabled(): Single<Boolean> =
        mailBoxService.getIsMailboxArchiveEnabled()
            .map { it is JsonObject }
            .observeOn(AndroidSchedulers.mainThread())

    override fun getInbox(page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getInbox(page = page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getInboxByUser(userId: String, page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getInboxByUserId(page = page, userId = userId)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getOutbox(page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getOutbox(page = page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getOutboxByUser(userId: String, page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getOutboxByUserId(page = page, userId = userId)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getDrafts(page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getDrafts(page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getDraftsByUser(userId: String, page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getDraftsByUserId(userId, page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getTrash(page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getTrash(page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getTrashByUser(userId: String, page: Int): Single<MailBoxResultDTO> =
        mailBoxService.getTrashByUserId(userId, page)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getBlocked(): Single<MailBoxResultDTO> =
        mailBoxService.getBlocked()
            .observeOn(AndroidSchedulers.mainThread())

    override fun getContacts(): Single<MailBoxResultDTO> =
        mailBoxService.getContacts()
            .observeOn(AndroidSchedulers.mainThread())

    override fun uploadFile(
        attachment: Attachment,
        messageType: MessageType,
        messageId: String
    ): Flowable<Pair<Double, RestResult?>> {
        // With LATEST backpressure, a slow consumer loses intermediate progress pairs but still
        // receives the most recent one, so the final (1.0, result) pair is kept.
        return Flowable.create<Pair<Double, RestResult?>>(
            { emitter ->
                try {
                    // blockingGet holds the subscribing thread until the upload finishes, and
                    // progress callbacks reach the emitter during this call. A non-numeric
                    // messageId makes toInt throw NumberFormatException, which is caught below and
                    // sent as an error.
                    val result = mailBoxService.addUpload(
                        createMultipartBody(attachment, emitter),
                        messageType.type,
                        messageId.toInt()
                    ).blockingGet()

                    // Progress pairs emitted earlier carry a null result, so a non-null second
                    // value marks the finished upload.
                    emitter.onNext(Pair(1.0, result))
                    emitter.onComplete()
                } catch (e: Exception) {
                    // tryOnError does not throw when the downstream has already been disposed or
                    // terminated.
                    emitter.tryOnError(e)
                }
            }, BackpressureStrategy.LATEST
        )
    }

    private fun createMultipartBody(
        attachment: Attachment,
        emitter: FlowableEmitter<Pair<Double, RestResult?>>
    ): MultipartBody.Part {
        // The form field is named "upload", and the file name sent is the last segment of the
        // attachment's path.
        return MultipartBody.Part.createFormData(
            "upload",
            File(attachment.filePath).name,
            createCountingRequestBody(attachment, emitter)
        )
    }

    // Emits upload progress, at most once per 1% step and always on completion
    private fun createCountingRequestBody(
        attachment: Attachment,
        emitter: FlowableEmitter<Pair<Double, RestResult?>>
    ): RequestBody {
        return createRequestBody(attachment).let {
            // prevValue lives in the listener's closure, so each request body tracks its own last
            // emitted fraction.
            var prevValue = 0.0
            val offset = 0.01

            CountingRequestBody(it, object : CountingRequestBody.Listener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    // For example, 512000 of 1024000 bytes written gives 0.5, which is emitted
                    // only if it is more than 0.01 above the last emitted value.
                    val progress: Double = 1.0 * bytesWritten / contentLength
                    // The progress >= 1.0 branch emits the end even when it is close to the last
                    // value: after 0.995, a progress of 1.0 differs by only 0.005 but is still
                    // sent.
                    if (progress - prevValue > offset || progress >= 1.0) {
                        emitter.onNext(Pair(progress, null))
                        prevValue = progress
                    }
                }
            })
        }
    }
}
