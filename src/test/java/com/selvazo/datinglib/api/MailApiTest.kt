/*
 * Checks the request MailApi.moveToFavorites sends. The test queues a canned reply on a
 * MockWebServer and makes the call through the app's Retrofit pointed at that server. It then
 * reads back the one recorded request and compares its path and form body.
 */
package com.selvazo.datinglib.api

import android.app.Application
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailApiTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun movingConversationsToFavouritesPostsTheFolderCommandAndEveryLady() {
        server.enqueue(MockResponse().setBody("""{"search_res":[]}"""))

        MailApi(retrofitFor(server)).moveToFavorites(null, arrayOf(3, 7), 2)

        // takeRequest waits up to ten seconds and returns null if no request came, so the !! fails
        // the test instead of letting it hang.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/message.php?pda=s2lpda", request.path)
        // Splitting the decoded body into a set makes field order irrelevant; each id in the array
        // becomes its own userid[id]=y field.
        assertEquals(
            setOf("com=inbox", "id_folder=2", "folder_move=favourite", "cmd=remove", "userid[3]=y", "userid[7]=y"),
            URLDecoder.decode(request.body.readUtf8(), "UTF-8").split("&").toSet()
        )
    }
}
