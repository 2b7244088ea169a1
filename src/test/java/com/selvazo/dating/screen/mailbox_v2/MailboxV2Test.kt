/*
 * Robolectric tests cover MainActivity's Mail tab and the folder, letter and draft screens it
 * opens. mailTab starts MainActivity, selects tab 3 and waits for the first folder's count.
 * RecyclerView.open clicks a row, and next turns the intent that click started into a set-up
 * controller for whatever class the intent names, so screens chain from the tab. row forces a
 * layout pass and then reads the holder at an adapter position. texts and subjects read one view
 * id from every row, giving null where a row lacks that view. Some tests read the server's copy of
 * a draft through MailBoxService from Koin, and one swaps RxJava's computation scheduler to drive
 * the auto-save clock.
 */
package com.selvazo.dating.screen.mailbox_v2

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterFragment
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.startMain
import com.selvazo.dating.tap
import com.selvazo.dating.waitUntil
import com.selvazo.datinglib.api.rest.MailBoxService
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The Mail tab (mailbox_v2.MailBoxFragment) of MainActivity and the screens it opens, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MailboxV2Test {
    /**
     * The application supplies strings, the permission grants and the ConnectivityManager used
     * below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StandInBackend.reset()

    @After
    fun tearDown() = stopKoin()

    /** MainActivity as the app opens it for the signed-in seed account, on its Mail tab once the folders are listed. */
    private fun mailTab(): RecyclerView {
        val main = startMain().get()
        main.findViewById<TabLayout>(R.id.mainTabs).getTabAt(3)!!.select()
        val folders = main.supportFragmentManager.fragments.filterIsInstance<MailBoxFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A non-empty count in the first folder means the server's counts have arrived.
        waitUntil { folders.texts(R.id.messagesCount).firstOrNull()?.isNotEmpty() == true }
        return folders
    }

    /** Opens the screen the row at [position] starts (a folder, a letter, a draft) and returns its controller. */
    private fun RecyclerView.open(position: Int): ActivityController<out Activity> {
        row(position).performClick()
        return next(context as Activity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): ActivityController<out Activity> {
        // The main looper is idled so the start queued by the click is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity
        // The class comes from the intent's component, so one helper builds any screen. Hence the
        // unchecked cast.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun Activity.list(): RecyclerView {
        // The list view can be added after the screen is set up, so the test waits until it
        // exists.
        waitUntil { findViewById<View>(R.id.content) != null }
        return findViewById(R.id.content)
    }

    private fun RecyclerView.row(position: Int): View {
        // A fixed 1000 by 5000 px layout binds the rows. The !! throws if the position is still
        // not bound.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of view [id] in every row (a progress row drawn in place of a letter has none). */
    private fun RecyclerView.texts(id: Int) = (0 until (adapter?.itemCount ?: 0)).map { row(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Rows drawn as progress have no subject and give null.
     */
    private fun RecyclerView.subjects() = texts(R.id.subject)

    /**
     * The condition is polled first, and the subjects are then read again for the caller.
     */
    private fun RecyclerView.awaitSubjects(expected: (List<String?>) -> Boolean): List<String?> {
        waitUntil { expected(subjects()) }
        return subjects()
    }

    /** A finger's swipe to the right across the row, as the folders' ItemTouchHelper reads it. */
    private fun RecyclerView.swipe(position: Int) {
        // The swipe runs along the row's vertical middle.
        val y = row(position).let { it.top + it.height / 2f }
        val t = SystemClock.uptimeMillis()
        // Four events 50 ms apart move from x = 10 to x = 900, which is a rightward swipe over
        // most of the 1000 px width.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEachIndexed { i, (action, x) -> dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, x, y, 0)) }
        // One second of main-looper time lets the swipe animation and the ItemTouchHelper callback
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theFoldersShowTheServerCountsAndTheIgnoreListItsLadies() {
        val folders = mailTab()
        assertEquals(listOf("Inbox", "Outbox", "Drafts", "Trash"), folders.texts(R.id.folderName).take(4))
        assertEquals(listOf("5", "2", "1", "1"), folders.texts(R.id.messagesCount).take(4))
        // The first folder's new-letter count is shown separately from its total.
        assertEquals("4", folders.texts(R.id.messagesCountNew)[0]) // unread letters

        // Position 4 is the folder after the first four, and each row there is a TextView.
        val ignored = folders.open(4).get().list()
        waitUntil { ignored.adapter!!.itemCount == 1 }
        assertEquals("Ksenia", (ignored.row(0) as TextView).text)
    }

    @Test
    fun aSwipeMovesALetterToTrashAndASwipeInTrashRestoresIt() {
        val folders = mailTab()
        val inbox = folders.open(0).get().list()
        // all five letters, each drawn as a letter (page 2 answers empty: no progress row stays)
        val subjects = inbox.awaitSubjects { it.size == 5 && null !in it }
        // Swiping the last letter sends it to Trash, and the remaining four keep their order.
        inbox.swipe(4)
        assertEquals(subjects.take(4), inbox.awaitSubjects { it.size == 4 })

        val trash = folders.open(3).get().list()
        // Trash lists the moved letter first, before its own "Old news".
        assertEquals(listOf(subjects[4], "Old news"), trash.awaitSubjects { it.size == 2 })
        trash.swipe(0)
        trash.awaitSubjects { it == listOf("Old news") }
        // After the restore, a fresh Inbox shows the same five subjects in the same order.
        assertEquals(subjects, folders.open(0).get().list().awaitSubjects { it.size == 5 })
    }

    @Test
    fun aLetterIsReadDeletedAndAnsweredAndTheAnswerIsInTheOutbox() {
        val folders = mailTab()
        val inboxScreen = folders.open(0).get()
        val inbox = inboxScreen.list()
        inbox.awaitSubjects { it.size == 5 }
        // The read button shows the letter on the same screen, in tvMailText.
        inbox.row(0).findViewById<View>(R.id.btnReadLetter).performClick()
        waitUntil { inboxScreen.findViewById<TextView>(R.id.tvMailText)?.text == "Have a nice day, John!" }
        inboxScreen.findViewById<View>(R.id.btnDelete).performClick()
        // After the delete the list has four rows, so the row read next is at position 3.
        assertTrue("Good morning" !in inboxScreen.list().awaitSubjects { it.size == 4 })

        inboxScreen.list().row(3).findViewById<View>(R.id.btnReadLetter).performClick()
        waitUntil { inboxScreen.findViewById<TextView>(R.id.tvMailText)?.text == "Hi John, thank you for your kind words." }
        // Reply finishes this screen and starts the letter editor, which next builds.
        inboxScreen.findViewById<View>(R.id.btnReply).performClick()
        waitUntil { inboxScreen.isFinishing }
        val letter = next(inboxScreen).get()
        val subject = letter.findViewById<EditText>(R.id.etMailSubject)
        waitUntil { subject.text.toString() == "Re: Hello from Kyiv" }

        // A tap with no letter text is refused, with a toast.
        letter.findViewById<View>(R.id.sendLetter).tap() // no text yet: refused
        waitUntil { ShadowToast.getTextOfLatestToast() == "The letter is empty" }
        subject.setText("Dear Anna")
        letter.findViewById<EditText>(R.id.etMailText).setText("Thank you for your letter.")
        letter.findViewById<View>(R.id.sendLetter).tap()
        waitUntil { letter.isFinishing }
        assertEquals(app.getString(R.string.info_message_was_sent), ShadowToast.getTextOfLatestToast())
        // The Outbox opened again lists three letters, including the one just sent.
        assertTrue("Dear Anna" in folders.open(1).get().list().awaitSubjects { it.size == 3 })
    }

    @Test
    fun aSearchInAFolderFindsTheLettersOfOneLady() {
        val inbox = mailTab().open(0).get() as SecondaryToolbarActivity
        inbox.list().awaitSubjects { it.size == 5 }
        // The first toolbar menu item expands into a SearchView. Submitting the query starts a new
        // screen with the results.
        val search = inbox.toolbar.menu.getItem(0).apply { expandActionView() }.actionView as SearchView
        search.setQuery("2003", true)
        assertEquals(listOf("A sunny day"), next(inbox).get().list().awaitSubjects { it.isNotEmpty() && null !in it })
    }

    /** The picker's answer: a photo from the media store. */
    class PickedPhoto : ContentProvider() {
        /**
         * The four values are placed by position (path, size, name, mime type) whatever the
         * projection names. MatrixCursor's addRow rejects a row whose length differs from the
         * projection's.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                val file = File(context!!.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
                addRow(arrayOf(file.path, file.length(), file.name, "image/jpeg"))
            }
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aDraftIsSavedOnPauseAndItsAttachmentIsUploadedAndDeleted() {
        val folders = mailTab()
        // Drafts is the folder at position 2, and its one draft is opened.
        val drafts = folders.open(2).get().list()
        drafts.awaitSubjects { it == listOf("Unfinished") }
        val controller = drafts.open(0)
        val letter = controller.get() as FragmentActivity
        val subject = letter.findViewById<EditText>(R.id.etMailSubject)
        waitUntil { subject.text.toString() == "Unfinished" }

        // the picker needs the storage permission: refused, then given
        letter.findViewById<View>(R.id.addAttachment).tap()
        // The tap asks for the storage permission. The request is answered as denied, which must
        // show the denial toast.
        val request = shadowOf(letter).lastRequestedPermission
        letter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.read_storage_denied), ShadowToast.getTextOfLatestToast())
        // Once the permission is granted, the second tap goes on to the picker.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        letter.findViewById<View>(R.id.addAttachment).tap()
        val fragment = letter.supportFragmentManager.fragments.filterIsInstance<SendLetterFragment>().single()
        Robolectric.setupContentProvider(PickedPhoto::class.java, "picked")
        // The pick result is delivered straight to the fragment with request code 1 and a URI
        // served by PickedPhoto.
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setData(Uri.parse("content://picked/1")))

        val service = KoinJavaComponent.get(MailBoxService::class.java)
        // Each call reads draft 3201 from the server with a blocking request.
        fun uploadId() = service.getMessage("draft", "3201").blockingGet().message.msg.upload_id
        // The test expects upload_id "-1" once the attachment is uploaded, and "0" after close
        // removes it.
        waitUntil { uploadId() == "-1" }
        letter.findViewById<View>(R.id.close).performClick()
        waitUntil { uploadId() == "0" }

        subject.setText("Finished at last")
        // Pausing the screen saves the edited subject to the server.
        controller.pause()
        waitUntil { service.getMessage("draft", "3201").blockingGet().message.msg.subject == "Finished at last" }
        folders.open(2).get().list().awaitSubjects { it == listOf("Finished at last") }
    }

    @Test
    fun aDraftsAutoSaveEndsWithItsViewAndItsScreenLeavesNoNetworkWatch() {
        // The connectivity shadow lets the test count registered network callbacks.
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val errors = mutableListOf<Throwable>()
        // The TestScheduler stands in for the computation scheduler, so advanceTimeBy fires the
        // timer without waiting.
        val clock = TestScheduler() // the auto-save's 15 seconds
        // Errors that reach RxJava's global handler are collected rather than thrown, so the test
        // can assert there were none.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // finally resets the RxJava plugins so later tests get the normal schedulers and error
        // handling.
        try {
            val drafts = mailTab().open(2).get().list()
            drafts.awaitSubjects { it == listOf("Unfinished") }
            // The baseline is taken before the draft screen opens.
            val watches = network.networkCallbacks.size
            val controller = drafts.open(0)
            val letter = controller.get() as FragmentActivity
            waitUntil { letter.findViewById<EditText>(R.id.etMailSubject).text.toString() == "Unfinished" }
            val fragment = letter.supportFragmentManager.fragments.filterIsInstance<SendLetterFragment>().single()

            // its view gone (as on the back stack), the fragment stays: no save reads the view's fields
            letter.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            // The save timer fires while the fragment has no view, and no error may reach the
            // handler.
            clock.advanceTimeBy(15, TimeUnit.SECONDS)
            assertEquals(emptyList<Throwable>(), errors)

            letter.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            val subject = letter.findViewById<EditText>(R.id.etMailSubject)
            waitUntil { subject.text.toString() == "Unfinished" }
            subject.setText("Saved by the clock")
            // After the view is reattached, the next 15 seconds of clock time save the new
            // subject.
            clock.advanceTimeBy(15, TimeUnit.SECONDS)
            val service = KoinJavaComponent.get(MailBoxService::class.java)
            waitUntil { service.getMessage("draft", "3201").blockingGet().message.msg.subject == "Saved by the clock" }

            // The draft screen adds one network callback, and destroying it must remove that
            // callback.
            assertEquals(watches + 1, network.networkCallbacks.size)
            controller.pause().stop().destroy()
            assertEquals(watches, network.networkCallbacks.size)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aFolderWhoseFirstPageFailedLoadsOnRetry() {
        val folders = mailTab()
        // Only the next request to that path fails, so the folder's first page shows the error
        // view.
        StandInBackend.failNext("/mailbox.php")
        val inbox = folders.open(0).get()
        val error = inbox.findViewById<View>(R.id.error)
        waitUntil { error.visibility == View.VISIBLE }
        error.findViewById<View>(R.id.btnRetry).performClick()
        inbox.list().awaitSubjects { it.size == 5 }
        // A successful retry hides the error view again.
        assertEquals(View.GONE, error.visibility)
    }
}
