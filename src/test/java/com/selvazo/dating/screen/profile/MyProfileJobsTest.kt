package com.selvazo.dating.screen.profile

import android.os.Looper
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.screen.profile.payment.PaymentActivity
import com.selvazo.dating.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The My profile tab of the main screen against the stand-in: the seed man's details, balance and Add credits. */
@RunWith(RobolectricTestRunner::class)
class MyProfileJobsTest {
    @Before
    fun setUp() = StandInBackend.reset()

    @After
    fun tearDown() = stopKoin()

    /** Runs the main looper (the network answers on other threads) until [find] gives something. */
    private fun <T> waitFor(find: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("never came")
    }

    private fun myProfileTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.mainPager).currentItem = 4
        waitFor { activity.findViewById<View>(R.id.userProfile).takeIf { it.visibility == View.VISIBLE } }
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun myProfileShowsTheDetailsAndTheBalanceTheStandInHolds() {
        StandInBackend.setBalance(250)
        val activity = myProfileTab()
        assertEquals("John", activity.text(R.id.userProfileName))
        assertEquals("USA, Boston", activity.text(R.id.userProfilePlace))
        assertEquals("ID: 1001", activity.text(R.id.userProfileId))
        assertEquals("Balance: 250.00 credits", activity.text(R.id.userProfileBalance))
        // a man: the balance and Add credits show
        assertEquals(listOf(true, true), listOf(activity.shown(R.id.userProfileBalance), activity.shown(R.id.btnAddCredits)))
        assertEquals(9, activity.findViewById<LinearLayout>(R.id.personalInfoView).childCount)
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.questionnaireView).childCount)
        assertEquals(4, activity.findViewById<LinearLayout>(R.id.detailsView).childCount)
        assertEquals(1, activity.findViewById<GridLayout>(R.id.photoGalleryView).childCount)
    }

    @Test
    fun addCreditsOpensThePaymentScreen() {
        val activity = myProfileTab()
        activity.findViewById<View>(R.id.btnAddCredits).performClick()
        assertEquals(PaymentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
