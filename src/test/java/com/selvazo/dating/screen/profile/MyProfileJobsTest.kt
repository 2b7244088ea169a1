package com.selvazo.dating.screen.profile

import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.startMain
import com.selvazo.dating.waitUntil
import com.selvazo.dating.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The My profile tab of the main screen against the stand-in: the seed man's details and balance (Add credits: PaymentJobsTest). */
@RunWith(RobolectricTestRunner::class)
class MyProfileJobsTest {
    @Before
    fun setUp() = StandInBackend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun myProfileShowsTheDetailsAndTheBalanceTheStandInHolds() {
        // Set before the tab opens, so the profile the tab loads reads 250, shown with two
        // decimals.
        StandInBackend.setBalance(250)
        val activity = openMyProfileTab()
        assertEquals("John", activity.text(R.id.userProfileName))
        assertEquals("USA, Boston", activity.text(R.id.userProfilePlace))
        assertEquals("ID: 1001", activity.text(R.id.userProfileId))
        assertEquals("Balance: 250.00 credits", activity.text(R.id.userProfileBalance))
        // a man: the balance and Add credits show
        assertEquals(listOf(true, true), listOf(activity.shown(R.id.userProfileBalance), activity.shown(R.id.btnAddCredits)))
        // These child counts pin the rows the seed man's sections build; a changed seed changes
        // them.
        assertEquals(9, activity.findViewById<LinearLayout>(R.id.personalInfoView).childCount)
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.questionnaireView).childCount)
        assertEquals(4, activity.findViewById<LinearLayout>(R.id.detailsView).childCount)
        assertEquals(1, activity.findViewById<GridLayout>(R.id.photoGalleryView).childCount)
    }
}

/**
 * The main screen (by default the app's start with the seed account's session, as StartTest's), its My profile tab
 * shown.
 */
fun openMyProfileTab(activity: MainActivity = startMain().get()): MainActivity {
    // Page 4 of the main pager is My profile; setting currentItem skips the tab bar.
    activity.findViewById<ViewPager>(R.id.mainPager).currentItem = 4
    // The profile loads in the background, so callers wait for userProfile to show before reading
    // its fields.
    waitUntil { activity.findViewById<View>(R.id.userProfile).visibility == View.VISIBLE }
    return activity
}
