/*
 * Loads one mail message by id for display and lets the user delete it or start a reply draft. The
 * constructor picks the remote fetch by folder, and each request reports Loading, then Data or
 * ErrorThrow, through its own LiveData field. Subscriptions are added to the inherited
 * disposables. A loaded inbox message also has its read date copied into the local inbox cache.
 * Replying reads the already loaded message, so it does nothing until a load has succeeded.
 */
package com.selvazo.dating.screen.mailbox_v2.letter

import androidx.lifecycle.MutableLiveData

import com.selvazo.dating.common.ViewState
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.dto.MessageDTO

open class LetterViewModel constructor(
        val messageId: String,
        val mailFolder: String = "in",
        val mailBoxRepository: MailBoxRepository,
        val localCache: MailboxLocalRepository<InboxMessage>,
        val localSearchCache: MailboxLocalRepository<SearchMessage>
) : DisposableViewModel() {

    /**
     * Holds the loaded letter's state; replyOnMessage reads its current value to build the draft.
     */
    val message = MutableLiveData<ViewState<MessageDTO>>()
    /**
     * Starts as Data(false) from init and becomes Data(true) after a successful delete.
     */
    val deleteStatus = MutableLiveData<ViewState<Boolean>>()
    val draftCreateStatus = MutableLiveData<ViewState<MailBoxService.DraftCreateResult>>()

    /**
     * A folder other than "in", "out" or "trash" starts no request, so message never gets a value.
     */
    init {
        // Load the letter from the folder it was opened in
        when (mailFolder) {
            "in" -> disposables.add(getInboxMessage(messageId))
            "out" -> disposables.add(getOutboxMessage(messageId))
            "trash" -> disposables.add(getTrashMessage(messageId))
        }
        deleteStatus.postValue(ViewState.Data(false))
    }

    private fun getOutboxMessage(messageId: String) =
        mailBoxRepository.getOutboxMessage(messageId)
            .doOnSubscribe { message.postValue(ViewState.Loading()) }
            .map { dto ->
                dto.message
            }
            .subscribe(
                { dto ->
                    message.postValue(ViewState.Data(dto))
                },
                {
                    message.postValue(ViewState.ErrorThrow(it))
                }
            )


    /**
     * Only the inbox path writes back to the local cache after loading.
     */
    private fun getInboxMessage(messageId: String) =
        mailBoxRepository.getInboxMessage(messageId)
            .doOnSubscribe { message.postValue(ViewState.Loading()) }
            .map { dto ->
                dto.message
            }
            .subscribe(
                { dto ->
                    message.postValue(ViewState.Data(dto))
                    // Runs after the Data post, so observers may see the letter before the cache
                    // holds the new read date.
                    updateMessageInLocalCache(dto)
                },
                {
                    message.postValue(ViewState.ErrorThrow(it))
                }
            )

    private fun getTrashMessage(messageId: String) =
        mailBoxRepository.getTrashMessage(messageId)
            .doOnSubscribe { message.postValue(ViewState.Loading()) }
            .map { dto ->
                dto.message
            }
            .subscribe(
                { dto ->
                    message.postValue(ViewState.Data(dto))
                },
                {
                    message.postValue(ViewState.ErrorThrow(it))
                }
            )

    /**
     * On success both local caches are cleared before Data(true) is posted.
     */
    fun deleteInboxMessage() = mailBoxRepository.deleteInboxMessage(messageId)
        .doOnSubscribe { deleteStatus.postValue(ViewState.Loading()) }
        .subscribe(
            {
                deleteMessageInLocalCache(messageId)
                deleteStatus.postValue(ViewState.Data(true))
            },
            {
                deleteStatus.postValue(ViewState.ErrorThrow(it))
            }
        ).also { disposables.add(it) }

    fun replyOnMessage() {
        // Returns without a request while the state is null, Loading or an error.
        if (message.value !is ViewState.Data) return

        val data = (message.value as ViewState.Data).data
        // toInt throws here, outside the subscribe error handler, if an id string is not a decimal
        // int.
        val fromId = data.fromId.toInt()
        val toId = data.toId.toInt()

        mailBoxRepository.createDraftMessage(
            fromId = fromId,
            replyMessageId = data.id.toInt(),
            recipientId = toId
        )
            .doOnSubscribe {
                draftCreateStatus.postValue(ViewState.Loading())
            }
            .subscribe(
                {
                    draftCreateStatus.postValue(ViewState.Data(it))
                },
                {
                    draftCreateStatus.postValue(ViewState.ErrorThrow(it))
                }
            )
            .also {
                disposables.add(it)
            }
    }

    private fun deleteMessageInLocalCache(messageId: String) {
        // The empty callbacks mean completion of the cache deletes is not awaited or checked.
        localCache.deleteMessageById(messageId) {}
        localSearchCache.deleteMessageById(messageId) {}
    }

    private fun updateMessageInLocalCache(messageFromNetwork: MessageDTO) {
        // Looks up by the constructor's messageId; a message not in the cache leaves the cache
        // unchanged.
        val messageById = localCache.getMessageById(messageId)
        messageById?.let {
            // Only the read date from the network copy is applied; other cached fields stay as
            // they were.
            messageById.message.message.date_read = messageFromNetwork.dateRead
            localCache.updateMessages(listOf(messageById))
        }
    }
}
