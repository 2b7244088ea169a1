package com.selvazo.dating.ui.pages

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.GridLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.fragment.LadyListFragment
import com.selvazo.dating.fragment.SearchParamsHelper
import com.selvazo.dating.screen.common.FullImageActivity
import com.selvazo.dating.screen.lady_profile.LadyProfileActivity
import com.selvazo.dating.screen.lady_profile.LadyProfileViewModel
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterFragment
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterViewModel
import com.selvazo.dating.startMain
import com.selvazo.dating.tap
import com.selvazo.dating.system.activity.SecondaryActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The Home and Search tabs' lady lists and a lady's profile, from MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LadiesJobsTest {
    /** The stand-in's seed ladies in its order. */
    private val all = listOf("Anna", "Olga", "Maria", "Elena", "Irina", "Natalia", "Svetlana", "Yulia", "Tatiana",
        "Daria", "Kristina", "Alina", "Viktoria", "Ludmila", "Ksenia")
    /**
     * Set by openTab. Later steps read started intents from its activity, and one test pauses and
     * resumes it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before fun setUp() = StandInBackend.reset()

    @After fun tearDown() = stopKoin()

    @Test fun homeListPagesByTwelveAndPullToRefreshReloadsIt() {
        // Tab 0 is Home.
        val rv = list(openTab(0))
        assertEquals(all.take(12), shown(rv))
        // View type 1 is the loading row: 12 names at positions 0 to 11 plus the loading row at 12
        // give 13 items.
        assertEquals(1, rv.adapter!!.getItemViewType(12)) // a full page keeps the loading row
        // The list needs a size before it can scroll. At 800 px only part of the 12 rows fit, so
        // the scroll reaches the end.
        layOut(rv, 800)
        rv.scrollBy(0, 5000) // the end of page 1 asks the server for page 2
        // 12 + 3 = 15: the loading row is gone once the short second page arrives.
        waitUntil { rv.adapter!!.itemCount == 15 }
        assertEquals(all, shown(rv))

        // The list's parent is the SwipeRefreshLayout.
        val swipe = rv.parent as SwipeRefreshLayout
        // The spinner is set as a pull would set it. Then the listener is read from the private
        // mListener field and called directly, in place of the drag gesture.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh reloads page 1 only: 15 names drop back to 12.
        assertEquals(all.take(12), shown(rv))
        // The spinner is cleared when the reload finishes.
        assertFalse(swipe.isRefreshing)
    }

    @Test fun aFailedNextPageIsAskedForAgainOnTheNextScroll() {
        val rv = list(openTab(0))
        assertEquals(all.take(12), shown(rv))
        layOut(rv, 800)
        // Only the page 2 request fails.
        StandInBackend.failNext("/all_users/page2")
        rv.scrollBy(0, 5000)
        waitUntil { rv.adapter!!.itemCount == 12 } // the error took the loading row away
        // A small scroll is enough to ask for page 2 again.
        rv.scrollBy(0, -100)
        // This time page 2 is served.
        waitUntil { rv.adapter!!.itemCount == 15 }
        assertEquals(all, shown(rv))
    }

    @Test fun theHomePageRebuiltByThePagerKeepsOneList() {
        val home = openTab(0)
        // Waits for the first load before the view is torn down.
        shown(list(home))
        val manager = main.get().supportFragmentManager
        // Detaching and attaching destroys and rebuilds the page's view as the pager does.
        // commitNow applies each step at once.
        manager.beginTransaction().detach(home).commitNow()
        manager.beginTransaction().attach(home).commitNow()
        assertEquals(all.take(12), shown(list(home)))
        // Searches both the activity's and the page's child fragment managers, so a list added
        // again when the view is rebuilt would make the count 2.
        val lists = (manager.fragments + home.childFragmentManager.fragments).filter { it is LadyListFragment && it.id == R.id.ui_container }
        assertEquals(1, lists.size)
    }

    @Test fun homeButtonsListTheOnline35PlusAndFavouriteLadies() {
        val home = openTab(0)
        for ((button, ladies) in listOf(
            R.id.btnHomeOnline to listOf("Anna", "Olga", "Elena", "Svetlana", "Daria", "Viktoria"),
            R.id.btn35years to listOf("Elena", "Irina", "Natalia", "Tatiana", "Alina", "Ludmila"),
            R.id.btnHomeFav to listOf("Anna", "Irina"))) {
            home.requireView().findViewById<View>(button).performClick()
            assertEquals(ladies, shown(list(home)))
        }
    }

    @Test fun aFailedListCallDropsTheLoadingRowAndShowsTheError() {
        val home = openTab(0)
        shown(list(home))
        StandInBackend.failNext("/35_years")
        home.requireView().findViewById<View>(R.id.btn35years).performClick()
        // Empty: the failure removed the loading row and no names arrived.
        assertEquals(emptyList<String>(), shown(list(home)))
        // The error is shown in an AlertDialog whose message begins with the error kind.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Error: SERVER_ERROR"))
    }

    @Test fun aFailedProfileCallShowsTheErrorViewWhoseRetryLoadsIt() {
        val rv = list(openTab(0))
        shown(rv)
        StandInBackend.failNext("/profile/")
        // Row 0 is Anna; the tap only records the intent for her profile.
        rv.getChildAt(0).performClick()
        val profile = Robolectric.buildActivity(LadyProfileActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        val error = profile.findViewById<View>(R.id.error)
        waitUntil { error.visibility == View.VISIBLE }
        // The failed profile call shows the server error string as the title.
        assertEquals(profile.getString(R.string.error_server), error.findViewById<TextView>(R.id.tvTitle).text.toString())
        error.findViewById<View>(R.id.btnRetry).performClick()
        // The retry asks for the profile again; content becomes visible once it arrives.
        waitUntil { profile.findViewById<View>(R.id.content).visibility == View.VISIBLE }
        // Shows the name and age.
        assertEquals("Anna, 28", profile.findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test fun searchSendsItsFiltersToTheServerAndShowsTheResultOrAnEmptyList() {
        val search = openTab(1)
        assertEquals(all.take(12), shown(list(search))) // no search yet: all ladies
        // The spinner position is looked up from the age keys, so the selection means the key "35"
        // wherever it sits in the list.
        search(search) {
            it.findViewById<EditText>(R.id.etKeywords).setText("Ukraine")
            it.findViewById<Spinner>(R.id.spAgeFrom).setSelection(SearchParamsHelper.getAgeListKeys().indexOf("35"))
        }
        // Three ladies match both the keyword and the age filter.
        assertEquals(listOf("Irina", "Alina", "Ludmila"), shown(list(search)))
        // A new search replaces the last one; no lady has this name.
        search(search) { it.findViewById<EditText>(R.id.etName).setText("Nobody") }
        assertEquals(emptyList<String>(), shown(list(search)))
        // No loading row either: an empty result asks for nothing more.
        assertEquals(0, list(search).adapter!!.itemCount)
    }

    @Test fun ignoreTappedBeforeHerProfileHasLoadedIgnoresHer() {
        val rv = list(openTab(0))
        shown(rv)
        rv.getChildAt(0).performClick()
        // Armed after the tap but before the profile screen is built, so the screen's own profile
        // request fails.
        StandInBackend.failNext("/profile/") // her profile never loads
        // Runs create, start, postCreate and resume, stopping short of visible().
        val profile = Robolectric.buildActivity(LadyProfileActivity::class.java, shadowOf(main.get()).nextStartedActivity)
            .create().start().postCreate(null).resume().get()
        val rows = profile.findViewById<RecyclerView>(R.id.recyclerView)
        // The layout makes the RecyclerView bind its rows, among them the one holding blockUser.
        layOut(rows, 5000)
        rows.findViewById<View>(R.id.blockUser).performClick() // Anna's row: not ignored yet
        // single() also asserts that the profile holds exactly one fragment.
        val fragment = profile.supportFragmentManager.fragments.single()
        val ignored = ViewModelProvider(fragment).get(LadyProfileViewModel::class.java).isIgnored
        // The test ends when isIgnored turns true, which shows the ignore went through though her
        // profile never loaded.
        waitUntil { ignored.value == true }
    }

    @Test fun aTappedLadyOpensHerProfileWhoseButtonsChangeTheServer() {
        val rv = list(openTab(0))
        shown(rv)
        rv.getChildAt(0).performClick()
        val toProfile = shadowOf(main.get()).nextStartedActivity
        // openProfile returns only once the favourite button shows and the rows have loaded.
        var profile = openProfile(toProfile)
        assertEquals("Anna, 28", profile.findViewById<TextView>(R.id.userName).text.toString())
        val favourite = profile.findViewById<View>(R.id.isFavorite)
        // Anna starts as a favourite in the seed, as the Home favourites button lists her.
        assertTrue(favourite.isSelected)
        favourite.performClick()
        // The selection changes only after the server answers, so it is awaited.
        waitUntil { !favourite.isSelected }
        val block = profile.findViewById<View>(R.id.blockUser)
        assertFalse(block.isSelected)
        block.performClick()
        waitUntil { block.isSelected }

        // back on the list, her row is reloaded from the server; her profile opened again shows the server's state
        main.pause().resume()
        // Anna's favourite icon in the reloaded row is INVISIBLE once the server no longer has her
        // as a favourite.
        waitUntil { shown(rv).isNotEmpty() && rv.getChildAt(0).findViewById<View>(R.id.ivFavorite).visibility == View.INVISIBLE }
        // A new activity from the same intent loads her profile from the server again.
        profile = openProfile(toProfile)
        assertFalse(profile.findViewById<View>(R.id.isFavorite).isSelected)
        assertTrue(profile.findViewById<View>(R.id.blockUser).isSelected)

        // Taps the second photo.
        profile.findViewById<GridLayout>(R.id.gridLayout).getChildAt(1).performClick()
        val full = Robolectric.buildActivity(FullImageActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The full-image pager opens at the tapped photo, index 1 of 3.
        assertEquals(1, full.findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals(3, full.findViewById<ViewPager>(R.id.pager).adapter!!.count)

        // a letter to her: its draft is made on the server first, then it is sent
        profile.findViewById<View>(R.id.btnSendLetter).performClick()
        // The letter screen runs inside SecondaryActivity.
        val write = Robolectric.buildActivity(SecondaryActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val letter = write.supportFragmentManager.fragments.filterIsInstance<SendLetterFragment>().single()
        val draft = ViewModelProvider(letter).get(SendLetterViewModel::class.java).messageIdLive
        // messageIdLive holds "0" until the draft made on the server gives it an id.
        waitUntil { draft.value != "0" }
        write.findViewById<EditText>(R.id.etMailSubject).setText("Hello Anna")
        write.findViewById<EditText>(R.id.etMailText).setText("I saw your profile.")
        write.findViewById<View>(R.id.sendLetter).tap()
        // The letter screen finishes once the letter is sent.
        waitUntil { write.isFinishing }
        assertEquals(write.getString(R.string.info_message_was_sent), ShadowToast.getTextOfLatestToast())
    }

    /** Logs the seed account in and follows the launcher to MainActivity, as the app starts; returns the tab's page. */
    private fun openTab(tab: Int): Fragment {
        main = startMain()
        main.get().findViewById<ViewPager>(R.id.mainPager).currentItem = tab
        // Idling runs posted work, so the pager creates the selected page's fragment.
        shadowOf(Looper.getMainLooper()).idle()
        // Index 0 maps to HomeFragment and 1 to SearchFragment; any other tab index throws.
        return main.get().supportFragmentManager.fragments.first { it::class == listOf(HomeFragment::class, SearchFragment::class)[tab] }
    }

    private fun list(page: Fragment): RecyclerView {
        // Idling applies pending fragment and adapter updates before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        return page.requireView().findViewById(R.id.rvLadyList)
    }

    private fun layOut(view: View, height: Int) {
        // A RecyclerView creates no child views until it has been measured and laid out; the width
        // is fixed at 1080.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    /** The names the list shows once the server has answered (its loading row aside). */
    private fun shown(rv: RecyclerView): List<String> {
        // One item whose type is not 0 is the loading row on its own, so the wait goes on. Zero
        // items, one real row or several items end it.
        waitUntil { rv.adapter!!.itemCount != 1 || rv.adapter!!.getItemViewType(0) == 0 }
        // At 40,000 px every row binds, all 15 included.
        layOut(rv, 40_000)
        // mapNotNull drops the loading row, which has no tv_name.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    /** Opens the search dialog, fills it in and confirms it. */
    private fun search(page: Fragment, fill: (AlertDialog) -> Unit) {
        page.requireView().findViewById<View>(R.id.btnSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search dialog is found as the DialogFragment tagged "SearchDialog", after idling has
        // shown it.
        val dialog = (main.get().supportFragmentManager.findFragmentByTag("SearchDialog") as DialogFragment).dialog as AlertDialog
        fill(dialog)
        // The positive button runs the search with the filled-in fields.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun openProfile(intent: android.content.Intent): LadyProfileActivity {
        val profile = Robolectric.buildActivity(LadyProfileActivity::class.java, intent).setup().get()
        val rows = profile.findViewById<RecyclerView>(R.id.recyclerView)
        // The profile has loaded once the favourite button is visible and there are more than two
        // rows.
        waitUntil { profile.findViewById<View>(R.id.isFavorite).visibility == View.VISIBLE && rows.adapter!!.itemCount > 2 }
        // 5000 px is tall enough to bind the action rows the tests tap.
        layOut(rows, 5000)
        return profile
    }
}
