package com.selvazo.dating

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.selvazo.dating.screen.splash.StartActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.login.LoginActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer

/**
 * Runs the app here: Robolectric is its host, the stand-in backend its server (see the README). It starts the
 * launcher, follows each screen the app opens (logging the seed account in on the login screen), and saves a
 * screenshot of each into app/target/screens/, the main screen's five tabs included.
 * Not a test (surefire's default names leave it out): `mvn -B test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun run() {
        // This comes before any screen, because the launcher asks the backend as soon as it
        // starts.
        StandInBackend.start()
        // Native graphics set up their JNI constants (the java.nio buffer classes) on first use: done first by the
        // image loader's threads, that aborted the run now and then on Arm ("Class not found: java/nio/FloatBuffer").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        // The folder is cleared first, so only this run's screenshots remain.
        val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // At most ten screens are followed. The run ends at MainActivity, or at a screen that
        // opens no other.
        for (n in 1..10) {
            var next = shadowOf(activity).nextStartedActivity
            // Each screen has ten seconds to start the next one. Backend answers arrive on other
            // threads, so the main looper is idled while waiting.
            val deadline = System.currentTimeMillis() + 10_000
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                next = shadowOf(activity).nextStartedActivity
            }
            // The shot is taken before the login is typed, so the login screen is saved empty.
            screenshot(activity, File(screens, "$n-${activity.javaClass.simpleName}.png"))
            if (activity is MainActivity) return tabs(activity, screens, n)
            // Typed only when the login screen opened nothing by itself.
            if (next == null && activity is LoginActivity) next = logIn(activity)
            if (next == null) return
            // The screen is built from the very intent that started it, so its extras reach it.
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
    }

    /** Types the seed account into the login screen, as a user would, and returns the screen it opens. */
    private fun logIn(login: LoginActivity): Intent {
        login.findViewById<EditText>(R.id.etLogin).setText(StandInBackend.LOGIN)
        login.findViewById<EditText>(R.id.etPassword).setText(StandInBackend.PASSWORD)
        login.findViewById<View>(R.id.btnLogin).performClick()
        return startedBy(login)
    }

    /** Each of the main screen's tabs, once the backend's answers had a few seconds to show. */
    private fun tabs(main: MainActivity, screens: File, n: Int) {
        val tabs = main.findViewById<TabLayout>(R.id.mainTabs)
        for (tab in 0 until tabs.tabCount) {
            tabs.getTabAt(tab)!!.select()
            // A fixed three seconds per tab, not a condition. waitUntil keeps idling the main
            // looper until that time has passed.
            val shown = System.currentTimeMillis() + 3_000
            waitUntil { System.currentTimeMillis() > shown }
            screenshot(main, File(screens, "$n-MainActivity-tab${tab + 1}.png"))
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        // Pending posts run first, so the view is drawn up to date.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The size comes from the window laid out for the @Config qualifiers: 360x640 dp at xhdpi
        // (2 px per dp).
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
