/*
 * Declares the mail box operations: paged listings for inbox, outbox, drafts and trash, each with
 * a variant that also takes a user id, and fetching single messages by id. It also covers
 * creating, saving, deleting, restoring and sending messages, and uploading an attachment against
 * a message id. Calls return RxJava Singles apart from uploadFile, whose Flowable carries pairs of
 * a Double with an optional RestResult.
 */
package com.selvazo.dating.model

import com.selvazo.dating.model.data.Attachment
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.dto.MailBoxFolders
import com.selvazo.datinglib.dto.MailBoxResultDTO
import com.selvazo.datinglib.dto.MailMessageResultDTO
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.dto.RestResult
import com.selvazo.datinglib.model.Lady

import io.reactivex.Flowable
import io.reactivex.Single

interface MailBoxRepository {
    fun getIsMailboxArchiveEnabled(): Single<Boolean>
    /**
     * Returns Lady models, the same type as IgnoredUsersRepository.getIgnored.
     */
    fun getIgnored(page: Int): Single<List<Lady>>

    fun getDrafts(page: Int): Single<MailBoxResultDTO>
    fun getDraftsByUser(userId: String, page: Int): Single<MailBoxResultDTO>
    fun getOutbox(page: Int): Single<MailBoxResultDTO>
    fun getOutboxByUser(userId: String, page: Int): Single<MailBoxResultDTO>
    /**
     * Unlike the folder listings, contacts and blocked take no page argument.
     */
    fun getContacts(): Single<MailBoxResultDTO>
    fun getBlocked(): Single<MailBoxResultDTO>

    fun getTrash(page: Int): Single<MailBoxResultDTO>
    fun getTrashByUser(userId: String, page: Int): Single<MailBoxResultDTO>
    fun getDraftMessage(messageId: String): Single<MailMessageResultDTO>
    fun getOutboxMessage(messageId: String): Single<MailMessageResultDTO>
    fun getTrashMessage(messageId: String): Single<MailMessageResultDTO>

    /**
     * replyMessageId and fromId default to 0 when a caller passes only the recipient.
     */
    fun createDraftMessage(
        recipientId: Int,
        replyMessageId: Int = 0,
        fromId: Int = 0
    ): Single<MailBoxService.DraftCreateResult>

    fun uploadFile(
        attachment: Attachment,
        messageType: MessageType,
        messageId: String
    ): Flowable<Pair<Double, RestResult?>>

    /**
     * The recipient is an Int here, while sendMessage takes it as a String.
     */
    fun saveDraftMessage(
        messageId: String,
        recipientId: Int,
        messageType: MessageType,
        subject: String,
        text: String
    ): Single<MailBoxService.DraftCreateResult>

    /**
     * These answer with RestResult, while create, save and send answer with
     * MailBoxService.DraftCreateResult.
     */
    fun deleteDraftMessage(messageId: String): Single<RestResult>
    fun restoreMessage(messageId: String): Single<RestResult>

    fun sendMessage(
        messageId: String,
        recipientId: String,
        messageType: MessageType,
        subject: String,
        text: String
    ): Single<MailBoxService.DraftCreateResult>

    fun getInbox(page: Int): Single<MailBoxResultDTO>
    fun getInboxByUser(userId: String, page: Int): Single<MailBoxResultDTO>
    fun getInboxMessage(messageId: String): Single<MailMessageResultDTO>

    fun deleteOutboxMessage(messageId: String): Single<RestResult>
    fun deleteInboxMessage(messageId: String): Single<RestResult>

    fun getMailboxInfo(): Single<MailBoxFolders>
}
