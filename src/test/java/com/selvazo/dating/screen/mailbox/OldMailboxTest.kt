/*
 * Robolectric tests exercise the older mailbox opened from the Mail tab's Archive folder, along
 * with its correspondence screen, its letter screen and SendMailLetter. Each helper starts from
 * the screen before it (archive, then correspondence, then openLetter, then writeTo), and next
 * turns the latest started intent into a set-up activity of the expected class. names reads the
 * lady names from the list adapter, and subjects reads them from bound view holders. sentTo asks
 * MailApi, taken from Koin, for the outbox to one lady id, to check what the server stored.
 * StandInBackend is reset before each test and Koin stopped after it, and asynchronous loads are
 * awaited with waitUntil.
 */
package com.selvazo.dating.screen.mailbox

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.screen.mailbox.maillist.MailBoxListFragment
import com.selvazo.dating.screen.mailbox_v2.MailBoxFragment
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.SendMailLetter
import com.selvazo.dating.startMain
import com.selvazo.dating.waitUntil
import com.selvazo.datinglib.api.MailApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The older mailbox (ui.pages.MailboxFragment in SecondaryToolbarActivity), reached from the Mail tab's Archive folder. */
@RunWith(RobolectricTestRunner::class)
class OldMailboxTest {

    @Before
    fun setUp() {
        StandInBackend.reset()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /** MainActivity as the launcher opens it, its Mail tab, the Archive folder: the old mailbox the folder starts. */
    private fun archive(): Activity {
        val main = startMain().get()
        // Tab index 3 is the tab whose fragment holds the MailBoxFragment looked up next.
        main.findViewById<TabLayout>(R.id.mainTabs).getTabAt(3)!!.select()
        val folders = main.supportFragmentManager.fragments.filterIsInstance<MailBoxFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The folder is compared with the resource string, so the match follows the app's own text
        // for Archive.
        val name = main.getString(R.string.mailbox_folder_archive)
        var archive: android.view.View? = null
        waitUntil {
            // Archive is the last folder: scrolled to, as a user would
            folders.scrollToPosition(folders.adapter!!.itemCount - 1)
            // Only attached children are searched. The scroll takes effect on a later layout, so
            // the loop scrolls again and repeats until the Archive row is bound.
            archive = (0 until folders.childCount).map { folders.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.folderName).text.toString() == name }
            archive != null
        }
        archive!!.performClick()
        return next<SecondaryToolbarActivity>(main)
    }

    private fun names(list: RecyclerView): List<String> {
        // The cast throws for any other adapter type. mapNotNull skips entries with no lady or no
        // name.
        val adapter = (list.adapter as com.selvazo.dating.screen.mailbox.maillist.MailMessageListAdapterNew)
        return adapter.mailMessageLists!!.mapNotNull { it?.lady?.name }
    }

    private fun Activity.list(): RecyclerView = findViewById(R.id.rvLadyList)

    /**
     * Both conditions must hold: the adapter counts rows, and at least one entry has a lady name.
     */
    private fun Activity.listLoaded() = (list().adapter?.itemCount ?: 0) > 0 &&
        names(list()).isNotEmpty()

    @Test
    fun foldersListTheirConversationsAndALetterMovesToFavourites() {
        val activity = archive()
        waitUntil { activity.listLoaded() }
        // The names are sorted so the check does not depend on the server's order.
        assertEquals(listOf("Anna", "Maria", "Svetlana"), names(activity.list()).sorted())

        // select Maria's row and move it to favourites from the action mode
        val list = activity.list()
        val maria = names(list).indexOf("Maria")
        // A long click on the row starts the fragment's action mode with Maria selected.
        list.findViewHolderForAdapterPosition(maria)!!.itemView.performLongClick()
        val fragment = activity.supportFragmentManagerFragments().filterIsInstance<MailBoxListFragment>().single()
        // The action mode is read through reflection from the private acMode field. This throws if
        // the field is missing, and the cast throws if it is null.
        val mode = MailBoxListFragment::class.java.getDeclaredField("acMode").apply { isAccessible = true }
            .get(fragment) as ActionMode
        mode.menu.performIdentifierAction(R.id.mail_list_action_move_to_favorites, 0)
        // There is no wait here, so Maria must leave the list as soon as the menu action runs.
        assertEquals(listOf("Anna", "Svetlana"), names(list).sorted())

        activity.findViewById<android.view.View>(R.id.btnMailFavorites).performClick()
        waitUntil { activity.listLoaded() && names(activity.list()).contains("Maria") }
        // The favourites folder lists Irina plus the letter that was just moved.
        assertEquals(listOf("Irina", "Maria"), names(activity.list()).sorted())
    }

    /** The activity's fragments and theirs (the old mailbox page holds its folder's list). */
    private fun Activity.supportFragmentManagerFragments() =
        (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }

    @Test
    fun theMailboxPageRebuiltWithoutSavedStateKeepsOneList() {
        val activity = archive() as androidx.fragment.app.FragmentActivity
        waitUntil { activity.listLoaded() }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<com.selvazo.dating.ui.pages.MailboxFragment>().single()
        // Detaching and attaching the page rebuilds its view without a saved state bundle.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        waitUntil { activity.listLoaded() }
        // After the rebuild, the page and its children must hold one MailBoxListFragment and not a
        // second copy.
        assertEquals(1, activity.supportFragmentManagerFragments().count { it is MailBoxListFragment })
    }

    private inline fun <reified A : Activity> next(from: Activity): A {
        // nextStartedActivity pops the latest recorded start. The check fails if nothing was
        // started or a different class was.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { waitUntil { true } }
    }

    /** The correspondence with the named lady, opened from her row in the current folder. */
    private fun correspondence(folder: Activity, name: String): Activity {
        waitUntil { folder.listLoaded() }
        // The row is found by the name's index in names, which equals the adapter position only
        // while no earlier entry was skipped. A missing name gives -1, and the !! then throws.
        folder.list().findViewHolderForAdapterPosition(names(folder.list()).indexOf(name))!!.itemView.performClick()
        return next<SecondaryToolbarActivity>(folder)
    }

    private fun Activity.rows(): RecyclerView = findViewById(R.id.rvMailMessages)

    /** The subjects of the correspondence's rows (the loading row has none). */
    private fun Activity.subjects(): List<String> = (0 until rows().adapter!!.itemCount).mapNotNull {
        rows().findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvMailSubject)?.text?.toString()
    }

    private fun Activity.row(subject: String) =
        rows().findViewHolderForAdapterPosition(subjects().indexOf(subject))!!.itemView

    private fun openLetter(dialog: Activity, subject: String): Activity {
        waitUntil { dialog.subjects().contains(subject) }
        dialog.row(subject).findViewById<android.view.View>(R.id.btnReadLetter).performClick()
        // The read button must start MailLetterActivity.
        return next<com.selvazo.dating.screen.mailbox.letter.MailLetterActivity>(dialog)
    }

    @Test
    fun theCorrespondenceWithOneLadyShowsAllHerLettersOrOneDirection() {
        val dialog = correspondence(archive(), "Anna")
        waitUntil { dialog.subjects().size == 2 }
        // With no filter, both directions show: Anna's letter and the reply to it.
        assertEquals(listOf("Hello from Kyiv", "Re: Hello from Kyiv"), dialog.subjects().sorted())
        dialog.findViewById<android.view.View>(R.id.btnMailDialogOutbox).performClick()
        // The outbox filter keeps only the letter this account sent.
        waitUntil { dialog.subjects() == listOf("Re: Hello from Kyiv") }
        dialog.findViewById<android.view.View>(R.id.btnMailDialogInbox).performClick()
        waitUntil { dialog.subjects() == listOf("Hello from Kyiv") }
    }

    @Test
    fun switchingTabsBeforeTheAnswerListsOnlyTheLastTabsLetters() {
        val dialog = correspondence(archive(), "Anna")
        waitUntil { dialog.subjects().size == 2 }
        // Two filter clicks follow each other before the first answer arrives.
        dialog.findViewById<android.view.View>(R.id.btnMailDialogShowHidden).performClick()
        dialog.findViewById<android.view.View>(R.id.btnMailDialogInbox).performClick()
        waitUntil { dialog.subjects() == listOf("Hello from Kyiv") }
        // The main looper is idled after the pause, so a late answer to the earlier tab would be
        // applied before the check.
        Thread.sleep(300) // the earlier tab's answer, had it come late, would show now
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("Hello from Kyiv"), dialog.subjects())
    }

    @Test
    fun readingALetterShowsItsText() {
        val letter = openLetter(correspondence(archive(), "Anna"), "Hello from Kyiv")
        // The letter text loads asynchronously, so the test waits until it is not empty.
        waitUntil { letter.findViewById<TextView>(R.id.tvMailText)?.text?.isNotEmpty() == true }
        assertEquals("Hello from Kyiv", letter.findViewById<TextView>(R.id.tvMailSubject).text.toString())
    }

    @Test
    fun aPaidLetterOpensOnlyOnceThePaymentServiceAnswersPaid() {
        StandInBackend.setBalance(0)
        val archive = archive()
        archive.findViewById<android.view.View>(R.id.btnMailFavorites).performClick()
        // With a zero balance the favourites folder holds only Irina.
        waitUntil { archive.listLoaded() && names(archive.list()) == listOf("Irina") }
        val dialog = correspondence(archive, "Irina")
        val closed = openLetter(dialog, "My secret")
        // Opening the paid letter without credit shows an alert and leaves the letter text empty.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(closed.findViewById<TextView>(R.id.tvMailText).text.isEmpty())

        StandInBackend.setBalance(5)
        // With the balance raised to 5, opening the same letter again must load its text.
        val letter = openLetter(dialog, "My secret")
        waitUntil { letter.findViewById<TextView>(R.id.tvMailText).text.isNotEmpty() }
    }

    @Test
    fun aHiddenLetterLeavesTheListAndShowsUnderWithHidden() {
        val dialog = correspondence(archive(), "Anna")
        waitUntil { dialog.subjects().size == 2 }
        // Hiding a letter removes its row from the default list.
        dialog.row("Re: Hello from Kyiv").findViewById<android.view.View>(R.id.btnMailHide).performClick()
        waitUntil { dialog.subjects() == listOf("Hello from Kyiv") }
        dialog.findViewById<android.view.View>(R.id.btnMailDialogShowHidden).performClick()
        waitUntil { dialog.subjects().size == 2 }
        val info = dialog.row("Re: Hello from Kyiv").findViewById<TextView>(R.id.tvInfo)
        // With hidden letters shown, the hidden one is marked with the string R.string.hidden.
        assertEquals(dialog.getString(R.string.hidden), info.text.toString())
    }

    @Test
    fun twoLettersHiddenQuicklyBothLeaveTheListAndTheRemovedRowOpensNothing() {
        val dialog = correspondence(archive(), "Anna")
        waitUntil { dialog.subjects().size == 2 }
        // A reference to the first row's view is kept so it can still be clicked after the row is
        // removed.
        val first = dialog.row("Hello from Kyiv")
        first.findViewById<android.view.View>(R.id.btnMailHide).performClick()
        // The second hide is clicked right after the first, before the first answer is waited for.
        dialog.row("Re: Hello from Kyiv").findViewById<android.view.View>(R.id.btnMailHide).performClick()
        waitUntil { dialog.rows().adapter!!.itemCount == 0 }
        // the row is gone, its view not yet laid out again: its read button opens no letter
        first.findViewById<android.view.View>(R.id.btnReadLetter).performClick()
        // Clicking the stale view's read button must not start any activity.
        assertEquals(null, shadowOf(dialog).nextStartedActivity)
    }

    /** SendMailLetter as the inbox letter's buttons open it. */
    private fun writeTo(name: String, button: Int): Activity {
        // Both write buttons are on the inbox letter "Hello from Kyiv". The button id chooses
        // which kind of letter is written.
        val letter = openLetter(correspondence(archive(), name), "Hello from Kyiv")
        letter.findViewById<android.view.View>(button).performClick()
        return next<SendMailLetter>(letter)
    }

    private fun sentTo(ladyId: Int): List<com.selvazo.datinglib.dto.MailMessageDTO> {
        var sent: List<com.selvazo.datinglib.dto.MailMessageDTO>? = null
        // The callback sets sent on success, and error() throws on failure. Page 1 of the outbox
        // to ladyId is requested.
        org.koin.java.KoinJavaComponent.get(MailApi::class.java).getOutboxMessagesFromUser(
            object : com.selvazo.datinglib.api.ApiCallback<com.selvazo.datinglib.dto.WrapperMailMessageDTO> {
                override fun onSuccess(dto: com.selvazo.datinglib.dto.WrapperMailMessageDTO?) { sent = dto!!.mailMessages }
                override fun onError(error: com.selvazo.datinglib.api.ApiError) = error(error.name)
            }, 1, ladyId)
        // sent stays null until the callback runs, so the test waits for it.
        waitUntil { sent != null }
        return sent!!
    }

    @Test
    fun aSentLetterReachesTheLady() {
        val write = writeTo("Anna", R.id.btnWriteLetter)
        write.findViewById<EditText>(R.id.etMailSubject).setText("From the archive")
        write.findViewById<EditText>(R.id.etMailText).setText("A letter written in the old mailbox.")
        write.findViewById<android.view.View>(R.id.btnSendMail).performClick()
        waitUntil { write.isFinishing }
        // single() requires exactly one letter to lady id 2001 with this subject, and its text
        // must equal what was typed.
        val letter = sentTo(2001).single { it.subject == "From the archive" }
        assertEquals("A letter written in the old mailbox.", letter.text)
    }

    @Test
    fun aShortLetterTakesNoMoreThan300Characters() {
        val write = writeTo("Anna", R.id.btnWriteShortLetter)
        val text = write.findViewById<EditText>(R.id.etMailText)
        text.setText("a".repeat(301))
        // 301 characters are typed, and the field keeps 300, so the limit applies as the text is
        // entered.
        assertEquals(300, text.text.length)
        write.findViewById<android.view.View>(R.id.btnSendMail).performClick()
        waitUntil { write.isFinishing }
        assertTrue(sentTo(2001).any { it.text == "a".repeat(300) })
    }

    @Test
    fun anEmptyLetterIsRefusedAndTheScreenStaysOpen() {
        val write = writeTo("Anna", R.id.btnWriteLetter)
        write.findViewById<android.view.View>(R.id.btnSendMail).performClick()
        // Sending with nothing written shows an alert rather than finishing the screen.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(!write.isFinishing)
        assertTrue(write.findViewById<android.view.View>(R.id.btnSendMail).isEnabled) // to be written and sent again
        // Only the earlier reply is in the outbox, so the empty letter was never stored.
        assertEquals(listOf("Re: Hello from Kyiv"), sentTo(2001).map { it.subject })
    }

    @Test
    fun anUnsentLetterIsResent() {
        val letter = openLetter(correspondence(archive(), "Maria"), "Hello Maria")
        val resend = letter.findViewById<android.view.View>(R.id.btnReSendMessage)
        // The resend button is visible on Maria's letter "Hello Maria".
        assertEquals(android.view.View.VISIBLE, resend.visibility)
        resend.performClick()
        waitUntil { letter.isFinishing }
        // The result Intent carries the letter under "MailLetter", and it must now be marked as
        // sent.
        assertTrue(shadowOf(letter).resultIntent.getParcelableExtra<com.selvazo.datinglib.model.MailMessage>("MailLetter")!!.isSent)
        // The server's copy of the letter must have a null statusNotSend.
        assertEquals(null, sentTo(2003).single { it.subject == "Hello Maria" }.statusNotSend)
    }
}
