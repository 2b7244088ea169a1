package com.selvazo.dating.screen.mailbox_v2

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.repository.MailboxMessageBoundaryCallback
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MailBoxResultDTO
import io.reactivex.Single
import java.io.IOException
import com.selvazo.dating.db.room.AppRoomDb
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.db.room.repository.draft.DraftLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.draft.DraftMessageRepositoryImpl
import com.selvazo.dating.db.room.repository.inbox.InboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.inbox.InboxMessageRepositoryImpl
import com.selvazo.dating.db.room.repository.outbox.OutboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.outbox.OutboxMessageRepositoryImpl
import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.search.SearchMessageRepositoryImpl
import com.selvazo.dating.db.room.repository.trash.TrashLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.trash.TrashMessageRepositoryImpl
import com.selvazo.dating.di.dbRoomModuleDefinition
import com.selvazo.dating.model.MailBoxRepositoryImpl
import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.screen.mailbox_v2.draft.DraftViewModel
import com.selvazo.dating.screen.mailbox_v2.ignorelist.LadiesViewModel
import com.selvazo.dating.screen.mailbox_v2.inbox.InboxViewModel
import com.selvazo.dating.screen.mailbox_v2.letter.LetterViewModel
import com.selvazo.dating.screen.mailbox_v2.outbox.OutboxViewModel
import com.selvazo.dating.screen.mailbox_v2.search.SearchViewModel
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterViewModel
import com.selvazo.dating.screen.mailbox_v2.trash.TrashViewModel
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.api.rest.RetrofitFactory
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.dating.system.Online
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The mailbox's view models over the app's repositories, Room and Retrofit, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailboxV2Test {
    private val app = RuntimeEnvironment.getApplication()
    private val koin: Koin = koinApplication {
        androidContext(app)
        modules(module(moduleDeclaration = dbRoomModuleDefinition))
    }.koin
    private val service = RetrofitFactory.createRetrofit(app, "www.api-host.example").create(MailBoxService::class.java)
    private val repo = MailBoxRepositoryImpl(service)

    @Before
    fun resetBackend() = StandInBackend.reset()

    @After
    fun tearDown() = koin.get<AppRoomDb>().close()

    private fun <T> await(what: String, check: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The subjects the paged list shows once it holds [expected] (or fails after the timeout). */
    private fun <T : MessageEntity> LiveData<PagedList<T>>.awaitSubjects(expected: (List<String?>) -> Boolean): List<String?> {
        observeForever { }
        return await("list") {
            value?.let { list -> if (list.isNotEmpty()) list.loadAround(list.size - 1); list.snapshot().map { it.message.message.msg?.subject } }
                ?.takeIf(expected)
        }
    }

    private fun newLetter(ladyId: Int): SendLetterViewModel {
        val vm = SendLetterViewModel(ladyId, "0", repo, service, DraftLocalRepositoryImpl(koin.get()), Observable.just(Online))
        await("draft id") { vm.messageIdLive.value?.takeIf { it != "0" } }
        return vm
    }

    @Test
    fun folderListCarriesTheServerCounts() {
        val vm = MailBoxViewModel(repo)
        vm.getFoldersInfo()
        val folders = await("folders") { (vm.mailBoxFolders.value as? ViewState.Data)?.data }
        // men's build: the ignore list is listed; the stand-in's archive answer is no object, so no Archive
        assertEquals(listOf("Inbox", "Outbox", "Draft", "Trash", "IgnoreList"), folders.map { it.javaClass.simpleName })
        val inbox = folders[0] as IsMailFolder
        assertEquals("5", inbox.info!!.count)
    }

    @Test
    fun aSentLetterAppearsInTheOutboxAndAnEmptyOneIsRefused() {
        val letter = newLetter(2002)
        letter.sendMessage(subject = "Hello Anna", text = "")
        assertEquals(ResultStatus.ERROR, await("refusal") { (letter.sendingState.value as? ViewState.Data)?.data }.result)

        letter.sendingState.value = null
        letter.sendMessage(subject = "Hello Anna", text = "How are you?")
        assertEquals(ResultStatus.OK, await("sent") { (letter.sendingState.value as? ViewState.Data)?.data }.result)

        val outbox = OutboxViewModel(OutboxMessageRepositoryImpl(OutboxLocalRepositoryImpl(koin.get()), repo))
        outbox.listMessagesLiveData.awaitSubjects { "Hello Anna" in it }
    }

    @Test
    fun deleteMovesALetterToTrashAndRestoreBringsItBack() {
        val inbox = InboxViewModel(InboxMessageRepositoryImpl(InboxLocalRepositoryImpl(koin.get()), repo))
        val subject = inbox.listMessagesLiveData.awaitSubjects { it.size == 5 }.last()
        val id = inbox.listMessagesLiveData.value!!.snapshot().last().messageId
        inbox.deleteMessage(id)
        inbox.listMessagesLiveData.awaitSubjects { it.size == 4 }

        val trash = TrashViewModel(TrashMessageRepositoryImpl(TrashLocalRepositoryImpl(koin.get()), repo))
        trash.listMessagesLiveData.awaitSubjects { subject in it }
        trash.deleteMessage(id)
        trash.listMessagesLiveData.awaitSubjects { subject !in it }
        assertTrue(service.getInbox().blockingGet().messages.any { it.id == id })
    }

    @Test
    fun aSavedDraftIsListed() {
        newLetter(2003).saveDraft("Draft for Olga", "Not finished")
        val drafts = DraftViewModel(DraftMessageRepositoryImpl(DraftLocalRepositoryImpl(koin.get()), repo))
        drafts.listMessagesLiveData.awaitSubjects { "Draft for Olga" in it }
    }

    @Test
    fun searchFindsTheLettersOfOneUser() {
        val search = SearchViewModel(SearchMessageRepositoryImpl(SearchLocalRepositoryImpl(koin.get()), repo, "in", "2003"))
        val found = search.listMessagesLiveData.awaitSubjects { it.isNotEmpty() }
        assertTrue(search.listMessagesLiveData.value!!.snapshot().all { it.message.message.recipient_id == "2003" })
        assertEquals(1, found.size)
    }

    @Test
    fun anAttachmentUploadsAndIsDeleted() {
        val letter = newLetter(2001)
        val file = File(app.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        letter.saveUpload(Attachment(file.length().toInt(), file.name, file.path, isLocal = true, mimeType = "image/jpeg"))
        await("upload") { letter.uploadState.value as? ViewState.Completed }
        assertTrue(letter.attachmentSaved)
        val id = letter.messageIdLive.value!!
        assertEquals("-1", service.getMessage("draft", id).blockingGet().message.msg.upload_id)

        letter.deleteUpload()
        await("upload deleted") { if (letter.attachmentSaved) null else true }
        assertEquals("0", service.getMessage("draft", id).blockingGet().message.msg.upload_id)
    }

    @Test
    fun aLetterIsReadAndAReplyDraftIsCreated() {
        val letter = LetterViewModel("3001", "in", repo, InboxLocalRepositoryImpl(koin.get()), SearchLocalRepositoryImpl(koin.get()))
        val message = await("letter") { (letter.message.value as? ViewState.Data)?.data }
        assertTrue(message.msg.text.isNotEmpty())
        letter.replyOnMessage()
        val draft = await("reply draft") { (letter.draftCreateStatus.value as? ViewState.Data)?.data }
        assertEquals(ResultStatus.OK, draft.result)
        assertEquals("2001", service.getMessage("draft", draft.id.toString()).blockingGet().message.recipientId)
    }

    @Test
    fun theIgnoreListShowsTheIgnoredLady() {
        URIBuildHelper.with("www.selvazo.com") // as DatingApplication does
        val ladies = LadiesViewModel(repo)
        ladies.listMessagesLiveData.observeForever { }
        val list = await("ignore list") { ladies.listMessagesLiveData.value?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Ksenia"), list.snapshot().map { it.name })
    }

    @Test
    fun aFailedFirstPageIsFetchedAgainOnRetry() {
        val local = InboxLocalRepositoryImpl(koin.get())
        var offline = true
        val callback = object : MailboxMessageBoundaryCallback<InboxMessage>(local) {
            override fun createMessageEntity(message: MessageWithProfile) = InboxMessage(message.message.id, message)
            override fun getMessagesFromNetwork(page: Int): Single<MailBoxResultDTO> =
                if (offline) Single.error(IOException("offline")) else repo.getInbox(page)
        }
        callback.onZeroItemsLoaded()
        await("error") { callback.progressLiveStatus.value as? ViewStatePageData.Error }
        offline = false
        callback.onZeroItemsLoaded() // Retry: the list is invalidated and loads empty again
        await("first page") { callback.progressLiveStatus.value as? ViewStatePageData.DataLoaded }
    }
}
