package com.selvazo.dating

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.selvazo.dating.screen.splash.StartActivity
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

/**
 * Runs the app here: Robolectric is its host, the stand-in backend its server (see the README). It starts the
 * launcher, follows each screen the app opens, and saves a screenshot of each into app/target/screens/.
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
        StandInBackend.start()
        val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        for (n in 1..10) {
            var next = shadowOf(activity).nextStartedActivity
            val deadline = System.currentTimeMillis() + 10_000
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                next = shadowOf(activity).nextStartedActivity
            }
            screenshot(activity, File(screens, "$n-${activity.javaClass.simpleName}.png"))
            if (next == null) return
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
