/*
 * Robolectric tests drive MainActivity's Chat tab and a room's SecondaryToolbarActivity through
 * their views, with StandInBackend reset before each test and Koin stopped after it. openMain
 * starts MainActivity, moves the pager to the OnlineFragment and keeps its online and requests
 * lists. openRoom taps a request row and builds the activity that tap started, so messages is set
 * only after openRoom has run. rows forces a measure and layout so a RecyclerView has bound
 * children to read, and row and texts find a row by any TextView text it contains. Socket and
 * server answers arrive asynchronously, so each check polls with waitUntil. Some tests change the
 * balance through StandInBackend or feed frames straight to the WebSocketEcho held in Koin's
 * socketScope.
 */
package com.selvazo.dating.screen.chat_v2

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.screen.chat_v2.online.OnlineFragment
import com.selvazo.dating.screen.common.FullImageActivity
import com.selvazo.dating.screen.profile.payment.PaymentActivity
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.startMain
import com.selvazo.dating.tap
import com.selvazo.dating.startedBy
import com.selvazo.dating.waitUntil
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Chat tab (OnlineFragment) and a room's dialog on the app's own socket, against the stand-in chat server. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Kept so a test can pause, stop and destroy the screen and then reopen it. The lateinit
     * fields below are filled by openMain, except messages, which only openRoom assigns.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var online: RecyclerView
    private lateinit var requests: RecyclerView
    private lateinit var messages: RecyclerView

    @Before
    fun setUp() {
        StandInBackend.reset()
        openMain()
    }

    @After
    fun tearDown() = stopKoin()

    /** MainActivity as the app starts it (startMain), then the Chat tab. */
    private fun openMain() {
        controller = startMain()
        main = controller.get()
        // The pager is moved to page 2 before the fragment lookup. single() throws unless the
        // fragment manager holds exactly one OnlineFragment.
        main.mainPager.currentItem = 2
        val tab = main.supportFragmentManager.fragments.filterIsInstance<OnlineFragment>().single().requireView()
        online = tab.findViewById(R.id.usersOnlineContent)
        requests = tab.findViewById(R.id.requests)
    }

    /** Taps the room's row on the Chat tab and opens the dialog screen it starts. */
    private fun openRoom(lady: String): Activity {
        // The row appears only after the room list has come over the socket, so the test waits
        // before the non-null assertion on the next line.
        waitUntil { requests.row(lady) != null }
        requests.row(lady)!!.performClick()
        // The click only records the Intent. buildActivity with that Intent and setup() runs the
        // activity through create, start and resume so its views exist.
        val room = Robolectric.buildActivity(SecondaryToolbarActivity::class.java, startedBy(main)).setup().get()
        messages = room.findViewById(R.id.messageList)
        // The room counts as open once its history has bound at least one message row.
        waitUntil { messages.rows().isNotEmpty() }
        return room
    }

    private fun RecyclerView.rows(): List<View> {
        // Without a measure and layout pass the RecyclerView attaches no children in the test. The
        // exact 1000 by 9000 px size gives these short lists room to bind all their rows at once.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 9000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Matches on a substring of any TextView in the row, so a name also finds a row whose text
     * continues after it. Returns null when no row matches.
     */
    private fun RecyclerView.row(text: String): View? = rows().firstOrNull { it.texts().any { t -> t.contains(text) } }

    /**
     * Collects the text of every TextView in the view tree depth-first, in child order. EditText
     * counts because it is a TextView, and other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The last dialog shown over [activity] (the app's dialogs wrap its context in a theme). */
    private fun dialogOf(activity: Activity) = ShadowDialog.getShownDialogs()
        .lastOrNull { generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }.contains(activity) } as AlertDialog?

    private fun echo(): WebSocketEcho = KoinJavaComponent.getKoin().getScope("socketScope").get()

    @Test
    fun authShowsOnlineLadiesRequestsAndRooms() {
        // The counts include header rows. In requests these are the ROOMS and REQUESTS rows
        // asserted below.
        waitUntil { online.rows().size == 6 && requests.rows().size == 4 }
        assertTrue(online.row("Anna") != null && online.row("Svetlana") != null)
        // Each row's first text is cut at its first comma, so a row reading "Anna, …" compares as
        // "Anna". The expected list fixes the order: each header comes before its entries.
        assertEquals(listOf("ROOMS", "Anna", "REQUESTS", "Svetlana"), requests.rows().map { it.texts().first().substringBefore(',') })
    }

    @Test
    fun anInviteShowsAsARequestUntilItIsWithdrawn() {
        waitUntil { online.row("Daria") != null }
        online.row("Daria")!!.findViewById<View>(R.id.btnChatInvite).performClick()
        // The invite form is the latest dialog whose context chain reaches main. The !! fails the
        // test if none was shown.
        val invite = dialogOf(main)!!
        invite.findViewById<EditText>(R.id.inputMessage)!!.setText("Hello Daria")
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { requests.row("Hello Daria") != null }
        val row = requests.row("Hello Daria")!!
        // A row for an invite this account sent offers no confirm button.
        assertTrue(row.findViewById<View>(R.id.btnConfirmInvite).visibility != View.VISIBLE)

        row.findViewById<View>(R.id.btnCancelInvite).performClick()
        // Withdrawing the invite must remove the whole row, not only the message text.
        waitUntil { requests.row("Daria") == null }
    }

    @Test
    fun acceptingAnInviteOpensTheRoom() {
        waitUntil { requests.row("Svetlana") != null }
        requests.row("Svetlana")!!.findViewById<View>(R.id.btnConfirmInvite).performClick()
        // The confirm button starts SecondaryToolbarActivity and passes the lady's name in the
        // "args" bundle.
        val next = startedBy(main)
        assertEquals(SecondaryToolbarActivity::class.java.name, next.component?.className)
        assertEquals("Svetlana", next.getBundleExtra("args")!!.getString("ladyName"))
        // After the room opens, the same row shows a finish button.
        waitUntil { requests.row("Svetlana")?.findViewById<View>(R.id.btnFinishChat) != null }
    }

    @Test
    fun aMessageWithASmileyComesBackAndShows() {
        val room = openRoom("Anna")
        val smileys = room.findViewById<RecyclerView>(R.id.gridGroupIcons)
        // The smiley grid fills asynchronously. Its four cells must be bound before the first one
        // can be clicked.
        waitUntil { smileys.rows().size == 4 }
        room.findViewById<View>(R.id.btnChatSmiles).tap()
        room.findViewById<EditText>(R.id.messageToSend).setText("Hi")
        // Picking a smiley after typing "Hi" adds it to the text being composed.
        smileys.rows()[0].performClick()
        room.findViewById<View>(R.id.btnSend).tap()

        // Three history rows plus the sent message make four. The message comes back over the
        // socket before it shows.
        waitUntil { messages.rows().size == 4 }
        val sent = messages.rows()[3].findViewById<TextView>(R.id.messageBody).text as Spanned
        // The text before the first space must be the typed "Hi", and exactly one ImageSpan must
        // stand for the smiley.
        assertEquals("Hi", sent.toString().substringBefore(' '))
        assertEquals(1, sent.getSpans(0, sent.length, ImageSpan::class.java).size)
    }

    /** The device's gallery: one picked photo. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Each query answers one row for a 2048-byte file written to the app's cache dir. Each
         * requested column is filled from the map by name, so an unknown column gets null, and a
         * null projection throws at the !!.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(projection).apply {
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
            addRow(projection!!.map { mapOf("_data" to file.path, "_size" to file.length(), "_display_name" to file.name, "mime_type" to "image/jpeg")[it] })
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aPhotoIsSentFromTheAttachmentsAndAnUploadJoinsThem() {
        val room = openRoom("Anna")
        val attachments = room.findViewById<RecyclerView>(R.id.gridAttachments)
        room.findViewById<View>(R.id.btnChatAttach).tap()
        // The attachments panel binds three cells once the chat button has opened it.
        waitUntil { attachments.rows().size == 3 }
        // Clicking the second cell sends an existing attachment. Its message row then holds a view
        // that is not a TextView in place of text.
        attachments.rows()[1].performClick()
        waitUntil { messages.rows().size == 4 }
        assertTrue(messages.rows()[3].findViewById<View>(R.id.messageBody) !is TextView)

        // Registering the Gallery provider under the "media" authority makes the URI returned at
        // the pick resolve to it.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // Granting the storage permission up front lets the first cell start the picker directly,
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        attachments.rows()[0].performClick()
        // nextStartedActivityForResult pops the recorded start, which receiveResult then answers
        // as the picker.
        val pick = shadowOf(room).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        // The uploaded photo adds a fourth cell to the attachments grid.
        waitUntil { attachments.rows().size == 4 }
    }

    @Test
    fun aReceivedPhotoUnlocksOnlyWithCredits() {
        // With a zero balance, opening the received photo offers credits rather than showing the
        // image.
        StandInBackend.setBalance(0)
        val room = openRoom("Anna")
        waitUntil { messages.rows().size == 3 }
        // The third history row is the received photo.
        messages.rows()[2].findViewById<View>(R.id.messageBody).performClick()
        waitUntil { dialogOf(room) != null }
        // The neutral button is the one expected to lead to PaymentActivity.
        dialogOf(room)!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(PaymentActivity::class.java.name, startedBy(room).component?.className)

        StandInBackend.setBalance(10)
        messages.rows()[2].findViewById<View>(R.id.messageBody).performClick()
        // The click is repeated on each poll until one of them starts FullImageActivity.
        // nextStartedActivity pops each recorded start, so every poll checks only the newest one.
        waitUntil {
            messages.rows()[2].findViewById<View>(R.id.messageBody).performClick()
            shadowOf(room).nextStartedActivity?.component?.className == FullImageActivity::class.java.name
        }
    }

    @Test
    fun exitClosesTheRoom() {
        val room = openRoom("Anna")
        // The end-chat menu item must remove the room's row from the Chat tab.
        shadowOf(room).clickMenuItem(R.id.actionEndChat)
        waitUntil { requests.row("Anna") == null }
    }

    @Test
    fun aRoomThatCanNoLongerBePaidEndsAndOffersCredits() {
        val room = openRoom("Anna")
        // The balance drops only after the room is open, so it is the send that finds the room can
        // no longer be paid.
        StandInBackend.setBalance(0)
        room.findViewById<EditText>(R.id.messageToSend).setText("Hi")
        room.findViewById<View>(R.id.btnSend).tap()
        // Both must hold: a dialog is shown over the room, and the room has left the requests
        // list.
        waitUntil { dialogOf(room) != null && requests.row("Anna") == null }
        dialogOf(room)!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(PaymentActivity::class.java.name, startedBy(room).component?.className)
    }

    @Test
    fun framesThatAreNoEventsLeaveTheChatAsItIs() {
        waitUntil { online.rows().size == 6 }
        var pings = 0
        // This socket only counts text sends. Every other call reports success or does nothing, so
        // no frame can reach the server.
        val socket = object : WebSocket {
            override fun request() = Request.Builder().url("https://chat-server.example").build()
            override fun queueSize() = 0L
            override fun send(text: String) = true.also { pings++ }
            override fun send(bytes: ByteString) = true
            override fun close(code: Int, reason: String?) = true
            override fun cancel() {}
        }
        // The server's heartbeat came with the auth: a second one starts no second ping.
        echo().onMessage(socket, "100")
        // A JSON object with neither an event nor an answer must change nothing.
        echo().onMessage(socket, "{\"info\":\"neither an event nor an answer\"}")
        // frames the app can't read: broken JSON, a chat event whose data is no object
        echo().onMessage(socket, "{\"data\":")
        // This is a chat event whose data field is a string and not an object.
        echo().onMessage(socket, """{"appNameCreate":"chat","method":"newMessage","data":"not an object"}""")
        // The sleep lets any background handling of the frames finish before the list is checked
        // again.
        Thread.sleep(300)
        waitUntil { online.rows().size == 6 }
        // No text was sent back through the socket passed to onMessage, so no ping was started.
        assertEquals(0, pings)
    }

    @Test
    fun aSocketTheServerClosesIsOpenedAgain() {
        waitUntil { online.rows().size == 6 }
        // The progress view belongs to the tab's layout, so it is looked up from the list's
        // parent.
        val progress = (online.parent as View).findViewById<View>(R.id.usersOnlineProgress)
        StandInBackend.closeChats()
        // The 20 second limit covers the time until the app notices the server's close and shows
        // progress again.
        waitUntil(20_000) { progress.visibility == View.VISIBLE }
        // The tab recovers when the list is filled again and the progress is hidden.
        waitUntil { online.rows().size == 6 && progress.visibility != View.VISIBLE }
    }

    @Test
    fun aDroppedSocketReconnectsAndARecreatedScreenConnectsAgain() {
        waitUntil { online.rows().size == 6 }
        // Cancelling every call on the socket scope's OkHttpClient drops the connection without a
        // close from the server.
        KoinJavaComponent.getKoin().getScope("socketScope").get<OkHttpClient>().dispatcher().cancelAll()
        val progress = (online.parent as View).findViewById<View>(R.id.usersOnlineProgress)
        waitUntil(20_000) { progress.visibility == View.VISIBLE }
        waitUntil { online.rows().size == 6 && progress.visibility != View.VISIBLE }

        // The old screen is destroyed first. openMain then rebinds every field to the new
        // MainActivity, whose Chat tab must connect again.
        controller.pause().stop().destroy()
        openMain()
        waitUntil { online.rows().size == 6 }
    }
}
