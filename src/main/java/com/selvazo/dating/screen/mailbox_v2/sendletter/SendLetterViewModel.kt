/*
 * ViewModel for a letter-composing screen that works on one server-side draft and mirrors it in a
 * local draft store. On construction it either creates a new draft, when messageId equals
 * SendLetterFragment.NOT_SAVED_LETTER, or loads the existing one, then forwards network status
 * into LiveData. Saving, sending, uploading and deleting an attachment all act on the id held in
 * messageIdLive, and each publishes its progress and outcome as a ViewState. The attachmentSaved
 * flag is set from the loaded draft, from upload results and from deletion, and it decides the
 * upload_id written to the local copy on every save. Upload, deletion and local-cache updates
 * dereference messageIdLive with !!, so they need an id to be present first.
 */
package com.selvazo.dating.screen.mailbox_v2.sendletter

import androidx.lifecycle.MutableLiveData

import com.selvazo.dating.common.ViewState
import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.draft.DraftLocalRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.Offline
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.api.rest.MailBoxService.DraftCreateResult
import com.selvazo.datinglib.dto.MailMessageResultDTO
import com.selvazo.datinglib.dto.MessageDTO
import com.selvazo.datinglib.dto.MessageInList
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.dto.RestResult
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.tools.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.Pair

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every RxJava subscription is added to the inherited disposables container, so it can be released
 * together with the ViewModel.
 */
class SendLetterViewModel(
    val recipientId: Int,
    val messageId: String,
    val mailBoxRepository: MailBoxRepository,
    val mailBoxService: MailBoxService,
    val localCache: MailboxLocalRepository<DraftMessage>,
    networkStatus: Observable<NetworkStatus>
) : DisposableViewModel() {
    private val TAG = SendLetterViewModel::class.java.simpleName
    /**
     * Receives the server's create result as Data before the full draft is fetched; an error from
     * either step lands here.
     */
    val createState = MutableLiveData<ViewState<DraftCreateResult>>()
    val saveState = MutableLiveData<ViewState<DraftCreateResult>>()
    /**
     * Holds the constructor id until createDraft replaces it with the id of the newly created
     * server draft.
     */
    val messageIdLive = MutableLiveData<String>()
    val message = MutableLiveData<ViewState<MessageDTO>>()
    val uploadState = MutableLiveData<ViewState<Pair<Double, RestResult?>>>()
    val sendingState = MutableLiveData<ViewState<DraftCreateResult>>()
    /**
     * Starts as Offline until the networkStatus observable emits.
     */
    val connectionStatus = MutableLiveData<NetworkStatus>(Offline)

    init {
        messageIdLive.value = messageId
        // The placeholder id means no server draft exists yet, so one is created instead of
        // loaded.
        if(messageId == SendLetterFragment.NOT_SAVED_LETTER) {
            createDraft(recipientId)
        } else {
            disposables.add(getMessage(messageId))
        }
        // postValue is used because LiveData accepts it from any thread, and the observable's
        // emitting thread is not fixed here.
        disposables.add(networkStatus.subscribe { status ->
            connectionStatus.postValue(status)
        })
    }


    /**
     * Tells saveUpload to skip a second upload, and tells the local-cache updates which upload_id
     * to write.
     */
    var attachmentSaved:Boolean = false

    /**
     * Get new message_v2 on server and repeat on local db
     */
    private fun createDraft(recipientId: Int) {
        disposables.add(
            mailBoxRepository.createDraftMessage(recipientId)
                .flatMap { result ->
                    createState.postValue(ViewState.Data(result))
                    // The create call returns only an id, so the full draft with its profile is
                    // fetched to build the local record.
                    mailBoxRepository.getDraftMessage(result.id.toString())
                }
                .subscribe({
                    Log.d(TAG, "Create draft")
                    createMessageInLocalDb(it)
                    // From here on, save, send and upload calls target the new server draft.
                    messageIdLive.postValue(it.message.id)
                }, {
                    Log.e(TAG, "Error create draft: ${it.localizedMessage}")
                    createState.postValue(ViewState.ErrorThrow(it))
                }))
    }

    /**
     * Get draft message by message_v2 id from server and repeat on local db
     */
    private fun getMessage(messageId: String): Disposable {
        return mailBoxRepository.getDraftMessage(messageId)
            .doOnSubscribe { message.postValue(ViewState.Loading())  }
            .subscribe( {
                // The local record is inserted only when missing, so an existing local copy is
                // left untouched by loading.
                if (localCache.getMessageById(messageId) == null) {
                    createMessageInLocalDb(it)
                }
                message.postValue(ViewState.Data(it.message))
                messageIdLive.postValue(this.messageId)
                // A draft that already carries an upload counts as having a saved attachment.
                attachmentSaved = it.message.upload != null
            }, {
                message.postValue(ViewState.ErrorThrow(it))
            })
    }

    /**
     * Saved draft message_v2 on server and in local db
     */
    fun saveDraft(subject:String, text:String) {
        // Once sending has produced Data, later saves are ignored.
        if(sendingState.value is ViewState.Data<*>) {
            Log.d(TAG, "Not saving. Message is sent.")
            return
        }
        // A null id means nothing is saved.
        messageIdLive.value?.let { messId ->
            saveDraftInternal(messId, recipientId, MessageType.LETTER, subject, text)
        }
    }

    /**
     * Send message_v2 on server. Sending write status and error
     */
    fun sendMessage(subject:String, text:String) {
        // Without a real id, this call only starts draft creation and returns without sending; the
        // caller has to send again once messageIdLive holds the new id.
        if(messageIdLive.value == null || messageIdLive.value == SendLetterFragment.NOT_SAVED_LETTER) {
            createDraft(recipientId)
            return
        }
        disposables.add(
            mailBoxService.sendMessage(messageIdLive.value!!, recipientId.toString(),
                MessageType.LETTER.type, subject, text).doOnSubscribe { sendingState.postValue(ViewState.Loading()) }
                .subscribe({
                    sendingState.postValue(ViewState.Data(it))
                }, {
                    sendingState.postValue(ViewState.ErrorThrow(it))
                }))
    }

    /**
     * Saved draft message_v2 on server and in local db
     */
    private fun saveDraftInternal(messageId: String, recipientId: Int, messageType:MessageType, subject:String, text:String) {
        disposables.add(
            mailBoxRepository.saveDraftMessage(messageId, recipientId, messageType, subject, text)
                .subscribe({
                    Log.d(TAG, "Draft saved. $it")
                    // A response whose status is ERROR arrives through the success path, so it is
                    // turned into an ErrorThrow carrying errorText. Only errors are posted to
                    // saveState here, and a success instead updates the local copy.
                    if(it.result==ResultStatus.ERROR) {
                        saveState.postValue(ViewState.ErrorThrow(RuntimeException(it.errorText)))
                    } else {
                        updateMessageInLocalCache(subject, text, attachmentSaved)
                    }
                }, {
                    saveState.postValue(ViewState.ErrorThrow(it))
                })
        )
    }

    /**
     * Upload attachment to server.
     * If uploads true then update attachment info in message_v2 in local db.
     * @param attachment data
     */
    fun saveUpload(attachment: Attachment) {
        // Only attachments still on the device are uploaded, and only when no attachment has been
        // saved yet.
        if(attachment.isLocal) {
            if(!attachmentSaved) {
                prepareUpload(attachment) ?: return
                // The MIME prefix is compared case-insensitively: "video/mp4" gives VIDEO, while
                // "image/jpeg" gives LETTER.
                val type: MessageType = if(attachment.mimeType.startsWith("video", true)) MessageType.VIDEO else MessageType.LETTER
                // Each emission pairs a progress value with a RestResult, which is null until the
                // server answers.
                disposables.add(
                    mailBoxRepository.uploadFile(attachment, type, messageIdLive.value!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { uploadState.postValue(ViewState.Loading()) }
                        .subscribe({
                            uploadState.postValue(ViewState.Data(it))
                            // Progress-only emissions skip this block. The flag becomes true only
                            // on an OK status, and the MIME type is passed so the local message
                            // type follows the file.
                            if(it.second != null) {
                                attachmentSaved = it.second?.result == ResultStatus.OK
                                updateAttachmentInMessageInLocalCache(messageIdLive.value!!, attachmentSaved, attachment.mimeType)
                                Log.d("ResultStatus", it.second?.toString())
                            }
                        }, {
                            Log.e(TAG, "Error: ${it.localizedMessage}")
                            uploadState.postValue(ViewState.ErrorThrow(it))
                        }, {
                            // Posted after the upload stream finishes, following the last Data.
                            uploadState.postValue(ViewState.Completed())
                        })
                )
            }

        }
    }

    /**
     * Build multipart part from the attachment file
     */
    private fun prepareUpload(attachment: Attachment): MultipartBody.Part? {
        // Builds a multipart part named "upload" from the file at filePath, using the attachment's
        // MIME type and the file's own name.
        val file = File(attachment.filePath)
        val requestFile = RequestBody.create(MediaType.parse(attachment.mimeType), file)
        return MultipartBody.Part.createFormData("upload", file.name, requestFile)
    }

    /**
     * Delete upload on server
     */
    fun deleteUpload() {
        disposables.add(
            mailBoxService.deleteUpload(messageIdLive.value!!).subscribe({
                // On OK the mimeType argument is omitted, so the local message reverts to LETTER
                // with the no-attachment upload_id.
                if (it.result == ResultStatus.OK) {
                    attachmentSaved = false
                    updateAttachmentInMessageInLocalCache(messageIdLive.value!!, attachmentSaved)
                } else {
                    Log.e(TAG, "Error on attachment deleting: ${it.errorText}")
                }
            }, {
                Log.e(TAG, "Error: ${it.localizedMessage}")
            })
        )
    }

    /**
     * update attachment in message_v2 in local db
     */
    private fun updateAttachmentInMessageInLocalCache(messageId: String, attachmentSaved: Boolean, mimeType: String? = null) {
        // The cast reaches getMessageByIdAsync; a repository of another implementation would throw
        // ClassCastException here.
        val localCache = localCache as DraftLocalRepositoryImpl
        localCache.getMessageByIdAsync(messageId) {
            // If no local record exists for the id, nothing is updated.
            it ?: return@getMessageByIdAsync
            if (attachmentSaved) {
                it.message.message.msg?.upload_id = "-1"
            } else {
                it.message.message.msg?.upload_id = "0"
            }
            // A null MIME type comes from the deletion path.
            if(mimeType == null) {
                it.message.message.msg?.messageType = MessageType.LETTER
            } else    {
                if( mimeType.startsWith("video", true)) {
                    it.message.message.msg?.messageType = MessageType.VIDEO
                }  else   {
                    it.message.message.msg?.messageType = MessageType.LETTER
                }
            }
            // this.localCache is the constructor property, which refers to the same object as the
            // cast local.
            this.localCache.updateMessages(listOf(it))
        }
    }

    /**
     * delete message_v2 in local db by id
     */
    fun deleteMessageFromLocalDb() {
        // The completion callback is empty, so the outcome of the deletion is not observed.
        localCache.deleteMessageById(messageIdLive.value!!) {
        }
    }

    /**
     * save message_v2 in local db
     */
    private fun createMessageInLocalDb(message: MailMessageResultDTO) {
        // The local record is keyed by the server message id, which is also passed again inside
        // MessageInList. dateCreate is stored as its string form, and the profile fields come from
        // the fetched result.
        val dbMessage = DraftMessage(message.message.id,
                MessageWithProfile(MessageInList(message.message.id,
                        message.message.recipientId,
                        message.message.dateCreate.toString(),
                        null,
                        message.message.id,
                        message.message.status, message.message.mailbox,
                        message.message.msg,
                        null),
                        message.profile.profileFields))
        localCache.saveMessages(listOf(dbMessage)) {
        }
    }

    /**
     * update message_v2 in local db
     */
    private fun updateMessageInLocalCache(subject:String, text:String, attachmentSaved:Boolean ) {
        val localCache = localCache as DraftLocalRepositoryImpl
        // The lookup uses whatever id messageIdLive holds when the save succeeds.
        localCache.getMessageByIdAsync(messageIdLive.value!!) {
            it ?: return@getMessageByIdAsync
            it.message.message.msg?.subject = subject
            it.message.message.msg?.text = text
            // The attachmentSaved value is the one captured when saveDraftInternal made this call,
            // not re-read from the property.
            if (attachmentSaved) {
                it.message.message.msg?.upload_id = "-1"
            } else {
                it.message.message.msg?.upload_id = "0"
            }
            this.localCache.updateMessages(listOf(it))
        }
    }
}
