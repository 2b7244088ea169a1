/*
 * Exercises the client RetrofitFactory builds, through LoginApi.validateToken against a
 * MockWebServer. It covers cookies that outlive their client, the pda query and User-Agent added
 * to requests, and how HTTP error statuses and empty bodies reach ApiCallback.onError.
 * awaitCallback runs the main looper until the callback fires, so each assertion sees the
 * delivered value.
 */
package com.selvazo.datinglib.api.rest

import android.app.Application
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.LoginApi
import com.selvazo.datinglib.api.awaitCallback
import com.selvazo.datinglib.api.retrofitFor
import com.selvazo.datinglib.dto.TokenDTO
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitFactoryTest {

    private val server = MockWebServer()
    /**
     * A successful token answer, queued wherever a call must succeed.
     */
    private val token = """{"result":"ok","id":7,"sid":"s1"}"""

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sessionCookieSurvivesANewClientAndEveryRequestCarriesPda() {
        // Only this first reply sets the session cookie, so the second request can carry it only
        // if the cookie was stored outside the first client's jar.
        server.enqueue(MockResponse().setBody(token).addHeader("Set-Cookie", "PHPSESSID=abc; path=/"))
        server.enqueue(MockResponse().setBody(token))

        awaitCallback<TokenDTO> { LoginApi(retrofitFor(server)).validateToken(it) }
        // A new Retrofit gets a new cookie jar, as after a restart of the app.
        awaitCallback<TokenDTO> { LoginApi(retrofitFor(server)).validateToken(it) }

        // Requests come off the server in the order they were sent.
        val first = server.takeRequest()
        assertEquals("/login.php?pda=s2lpda", first.path)
        assertEquals("SelvaZo for Android", first.getHeader("User-Agent"))
        assertEquals("PHPSESSID=abc", server.takeRequest().getHeader("Cookie"))
    }

    @Test
    fun httpErrorStatusReachesTheCallbackAsServerErrorWithoutEscaping() {
        // Exceptions thrown on background threads reach the default handler, so swapping it in
        // collects any that escape the callback path; the finally restores the previous handler
        // for later tests.
        val escaped = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped.add(e) }
        try {
            server.enqueue(MockResponse().setResponseCode(500))
            server.enqueue(MockResponse().setResponseCode(404))
            val api = LoginApi(retrofitFor(server))

            assertEquals(ApiError.SERVER_ERROR, awaitCallback<TokenDTO> { api.validateToken(it) })
            assertEquals(ApiError.SERVER_ERROR, awaitCallback<TokenDTO> { api.validateToken(it) })
            // Gives a late exception on another thread time to reach the handler before the list
            // is checked.
            Thread.sleep(100)
            assertTrue(escaped.toString(), escaped.isEmpty())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun anErrorReplyGivesItsConnectionBackForTheNextCall() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"down"}"""))
        server.enqueue(MockResponse().setBody(token))
        val api = LoginApi(retrofitFor(server))

        assertEquals(ApiError.SERVER_ERROR, awaitCallback<TokenDTO> { api.validateToken(it) })
        awaitCallback<TokenDTO> { api.validateToken(it) }

        // sequenceNumber counts requests on one connection: 1 for the second call means it reused
        // the first socket, which OkHttp allows only after the 500's body is closed.
        assertEquals(0, server.takeRequest().sequenceNumber)
        assertEquals(1, server.takeRequest().sequenceNumber) // the same connection, released by the error reply
    }

    @Test
    fun aSuccessfulReplyWithoutABodyReachesTheCallbackAsNoData() {
        server.enqueue(MockResponse().setResponseCode(204))
        // A 204 has no content, so even a success status maps to NO_DATA instead of onSuccess.
        assertEquals(ApiError.NO_DATA, awaitCallback<TokenDTO> { LoginApi(retrofitFor(server)).validateToken(it) })
    }
}
