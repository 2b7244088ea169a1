package com.selvazo.dating

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.db.source.UserProfileRepository
import com.selvazo.dating.db.source.local.UserProfileLocalDataSource
import com.selvazo.dating.db.source.remote.UserProfileRemoteDataSource
import com.selvazo.dating.fragment.LogoutDialog
import com.selvazo.dating.screen.splash.StartActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.login.LoginActivity
import com.selvazo.datinglib.api.rest.RxLoginService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The app's start: the launcher checks the saved session against the backend (the stand-in here). */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Each test starts from the seed data.
     */
    @Before
    fun resetBackend() = StandInBackend.reset()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun withoutASessionTheLauncherOpensTheLoginScreen() {
        // This test makes no login, so the launcher goes to the login screen.
        assertEquals(LoginActivity::class.java.name, launch().component?.className)
    }

    @Test
    fun withASessionTheLauncherOpensTheHomeScreenWithFiveTabs() {
        val main = openMain()
        assertEquals(5, main.findViewById<TabLayout>(R.id.mainTabs).tabCount)
        assertEquals(main.getString(R.string.section_home), main.supportActionBar!!.title)
        // userId holds the id from the backend's login answer.
        assertEquals(StandInBackend.USER_ID, koin<Prefs>().userId)
    }

    @Test
    fun logoutEndsTheSessionAndOpensTheLoginScreen() {
        val main = openMain()
        shadowOf(main).clickMenuItem(R.id.menuLogout)
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found by its tag, which is LogoutDialog's simple name.
        val dialog = main.supportFragmentManager.findFragmentByTag(LogoutDialog::class.java.simpleName) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity removes the intent from the queue, so it can be read only once.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertNull(koin<Prefs>().token)
        // A new launch after logout opens the login screen again: the ended session is not taken
        // up.
        assertEquals(LoginActivity::class.java.name, launch().component?.className)
    }

    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    private fun openMain(): MainActivity = startMain().get()

    /** Starts the launcher and returns the screen it opens once the backend has answered. */
    private fun launch(): Intent = startedBy(Robolectric.buildActivity(StartActivity::class.java).setup().get())
}

/**
 * Logs the seed account in through the app's own service (its cookie jar keeps the session), starts the launcher and
 * builds the MainActivity it opens, as the app starts.
 */
fun startMain(): ActivityController<MainActivity> {
    // Done first, so the repository and its sources are rebuilt over this test's API client.
    forgetSingletons()
    // blockingGet waits for the login answer, so the session exists before the launcher checks it.
    KoinJavaComponent.get(RxLoginService::class.java).login(StandInBackend.LOGIN, StandInBackend.PASSWORD).blockingGet()
    val next = startedBy(Robolectric.buildActivity(StartActivity::class.java).setup().get())
    assertEquals(MainActivity::class.java.name, next.component?.className)
    // Built with the launcher's own intent, so MainActivity gets the extras the launcher gave it.
    return Robolectric.buildActivity(MainActivity::class.java, next).setup()
}

/**
 * The app's process-wide singletons (the user profile's repository and its sources) are forgotten, as at a new start:
 * Robolectric keeps them from test to test, with an earlier test's API client and its session cookie.
 */
fun forgetSingletons() = listOf(UserProfileRepository::class.java, UserProfileLocalDataSource::class.java,
    UserProfileRemoteDataSource::class.java).forEach { it.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null) }

/** The intent of the next screen [activity] starts, once it has (after the backend's answer). */
fun startedBy(activity: Activity): Intent {
    var next: Intent? = null
    // nextStartedActivity removes the intent, so it is kept in next on the pass that finds it.
    waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
    return next!!
}

/** Taps this view as a user would: a disabled one (Send with no network) takes no tap, so the test fails first. */
fun View.tap() {
    // A failure names the view by its resource entry name.
    assertTrue("${resources.getResourceEntryName(id)} is disabled", isEnabled)
    performClick()
}

/** Runs the main looper until [condition] holds: answers from the backend arrive on other threads. */
fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Idling first runs what other threads have posted, so the condition sees their results.
        // On a timeout the condition has still had a last check.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // 20 ms between passes gives the background threads time to run.
        Thread.sleep(20)
    }
}
