/*
 * Checks that each mailbox folder's local repository saves, updates, deletes, looks up and pages
 * messages through a Room database built by the app's Koin definitions. Every folder runs the same
 * checkFolder sequence: save twelve messages, change one, delete one, read back, page, then clear.
 * Writes report completion through callbacks that the test waits on. Reads and asserts run on one
 * background executor.
 */
package com.selvazo.dating.db.room

import android.app.Application
import androidx.paging.PagedList
import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.draft.DraftLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.inbox.InboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.outbox.OutboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.trash.TrashLocalRepositoryImpl
import com.selvazo.dating.di.dbRoomModuleDefinition
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.dto.MessageInList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Each folder's DAO, built by the Koin Room definitions over createDb, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailboxDaoTest {
    /**
     * koinApplication builds a private container rather than the global one, so no stopKoin is
     * needed. JUnit creates a new instance, and so a new database, for each test.
     */
    private val koin: Koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(module(moduleDeclaration = dbRoomModuleDefinition))
    }.koin
    /**
     * A single thread, so reads run one at a time off the test thread.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        // The database is closed and the executor stopped so that neither outlives the test.
        koin.get<AppRoomDb>().close()
        io.shutdown()
    }

    @Test
    fun inbox() = checkFolder(InboxLocalRepositoryImpl(koin.get()), ::InboxMessage)

    @Test
    fun outbox() = checkFolder(OutboxLocalRepositoryImpl(koin.get()), ::OutboxMessage)

    @Test
    fun draft() = checkFolder(DraftLocalRepositoryImpl(koin.get()), ::DraftMessage)

    @Test
    fun trash() = checkFolder(TrashLocalRepositoryImpl(koin.get()), ::TrashMessage)

    @Test
    fun search() = checkFolder(SearchLocalRepositoryImpl(koin.get()), ::SearchMessage)

    /**
     * Builds a message whose id is also used as its text. Status defaults to 0, and only message 2
     * is saved again with status 1.
     */
    private fun message(id: String, status: Int = 0) =
        MessageWithProfile(MessageInList(id, "7", "2020-01-01", null, id, status, "in", null, 1), null)

    /**
     * Waits at most 5 seconds. A failed assert inside comes back as an ExecutionException and a
     * hang as a TimeoutException, so either one fails the test.
     */
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get(5, TimeUnit.SECONDS)

    /**
     * Hands start a callback that releases the latch. It returns once the callback runs or after 5
     * seconds, and the reads that follow then show whether the write took effect.
     */
    private fun await(start: (() -> Unit) -> Unit) {
        val done = CountDownLatch(1)
        start { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
    }

    private fun <T : MessageEntity> checkFolder(repo: MailboxLocalRepository<T>, entity: (String, MessageWithProfile) -> T) {
        await { done -> repo.saveMessages((1..12).map { entity("$it", message("$it")) }, done) }
        // updateMessages takes no callback. The status of 1 is checked inside onIo below.
        repo.updateMessages(listOf(entity("2", message("2", status = 1))))
        await { done -> repo.deleteMessageById("3", done) }
        onIo {
            assertEquals(message("1"), repo.getMessageById("1")?.message)
            assertEquals(1, repo.getMessageById("2")?.message?.message?.status)
            assertNull(repo.getMessageById("3"))

            // Pages of 5 without placeholders, so size counts only the items loaded so far.
            val config = PagedList.Config.Builder().setPageSize(5).setInitialLoadSizeHint(5).setEnablePlaceholders(false).build()
            // Running fetch and notify inline makes each load finish inside build() and
            // loadAround() on this thread.
            val paged = PagedList.Builder(repo.getAllMessages().create(), config)
                .setFetchExecutor { it.run() }.setNotifyExecutor { it.run() }.build()
            // Only the initial load of 5 items is present at this point.
            assertEquals(5, paged.size)
            // Index 4 is the last loaded item, so loadAround(4) fetches the next page (10 items).
            // loadAround(9) then fetches the last one, giving 11 items, since message 3 is gone.
            paged.loadAround(4)
            paged.loadAround(9)
            // Expects ids 1, 2 and 4 through 12 in the order they were saved.
            assertEquals((1..12).map { "$it" } - "3", paged.map { it.messageId })
        }
        // After deleteAllMessages, even message 1 is gone.
        await { done -> repo.deleteAllMessages(done) }
        onIo { assertNull(repo.getMessageById("1")) }
    }
}
