package com.selvazo.dating.screen.chat_v2

import android.app.Application
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.system.provideWebSocketClient
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.model.Token
import io.reactivex.Observable
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The chat socket against the stand-in chat server, until the Chat tab's start (MainActivity) is in the build. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketEchoTest {
    private lateinit var echo: WebSocketEcho

    @Before
    fun setUp() {
        StandInBackend.reset()
        val c = URL("https://www.api-host.example/login.php").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write("login_lg=${StandInBackend.LOGIN}&pass_lg=${StandInBackend.PASSWORD}".toByteArray()) }
        val sid = Regex("\"sid\":\"(\\w+)\"").find(c.inputStream.reader().readText())!!.groupValues[1]
        val context = RuntimeEnvironment.getApplication()
        val prefs = Prefs(context).apply { saveUserLoginInformation(Token(ResultStatus.OK, StandInBackend.USER_ID, sid)) }
        echo = WebSocketEcho(prefs, provideWebSocketClient(context))
    }

    @After
    fun tearDown() = echo.shutdown()

    @Test
    fun authShowsOnlineLadiesAndAnInviteComesBackAsARequest() {
        echo.run()
        val online = echo.onlineUsersSubject.filter { it is WebSocketState.Data }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertTrue((online as WebSocketState.Data).data.any { it.id == "2001" })

        ChatViewModel(echo, Observable.never()).sendInvite(StandInBackend.USER_ID.toString(), "2001", "Hello")
        val requests = echo.requestListSubject.filter { it.any { r -> r.userIdTarget == "2001" } }
            .timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals("Hello", requests.last { it.userIdTarget == "2001" }.message)
    }
}
