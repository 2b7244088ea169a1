package com.selvazo.dating.ui.pages

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
/** The ladies lists, search and a lady's profile against the stand-in backend. */
class LadiesJobsTest {
    @Before fun setUp() {
        StandInBackend.reset()
    }

    @After fun tearDown() { stopKoin() }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond() && System.currentTimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun homeListsAll() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        activity.setTheme(R.style.AppTheme)
        controller.setup()
        val home = HomeFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rvLadyList)
        waitFor { (rv.adapter?.itemCount ?: 0) > 1 }
        println("ITEMS " + rv.adapter!!.itemCount)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        shadowOf(Looper.getMainLooper()).idle()
        println("CHILDREN " + rv.childCount)
        assertTrue(rv.adapter!!.itemCount >= 12)
        rv.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        println("NEXT " + intent)
        val prof = Robolectric.buildActivity(com.selvazo.dating.screen.lady_profile.LadyProfileActivity::class.java, intent).setup().get()
        val fav = prof.findViewById<android.view.View>(R.id.isFavorite)
        val prv = prof.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { fav.visibility == android.view.View.VISIBLE && (prv.adapter?.itemCount ?: 0) > 2 }
        println("FAV " + fav.isSelected + " rows " + prv.adapter!!.itemCount + " name " + prof.findViewById<android.widget.TextView>(R.id.userName).text)
        val was = fav.isSelected
        fav.performClick()
        waitFor { fav.isSelected != was }
        println("FAV after " + fav.isSelected)
        prv.measure(0, 0); prv.layout(0, 0, 1000, 5000); shadowOf(Looper.getMainLooper()).idle()
        val block = prof.findViewById<android.view.View>(R.id.blockUser)
        val bwas = block.isSelected
        block.performClick()
        waitFor { block.isSelected != bwas }
        println("BLOCK " + bwas + " -> " + block.isSelected)
        val grid = prof.findViewById<android.widget.GridLayout>(R.id.gridLayout)
        println("GRID " + grid?.childCount)
        grid?.getChildAt(0)?.performClick()
        println("FULL " + shadowOf(prof).nextStartedActivity)
    }

    @Test fun searchByName() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        activity.setTheme(R.style.AppTheme)
        controller.setup()
        val search = SearchFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, search).commitNow()
        search.setUserVisibleHint(true)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().first()
        val d = dialog.dialog as android.app.AlertDialog
        d.findViewById<android.widget.EditText>(R.id.etName).setText("Anna")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rvLadyList)
        waitFor { (rv?.adapter?.itemCount ?: 0) >= 1 && rv.adapter!!.getItemViewType(0) == 0 }
        println("SEARCH items " + rv?.adapter?.itemCount)
    }
}
