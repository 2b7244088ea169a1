package com.selvazo.datinglib.api

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selvazo.datinglib.api.rest.RetrofitFactory
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** The app's Retrofit (its client, interceptors, cookie jar and Gson) pointed at a local server. */
fun retrofitFor(server: MockWebServer): Retrofit =
    RetrofitFactory.createRetrofit(RuntimeEnvironment.getApplication(), "www.api-host.example/")
        .newBuilder().baseUrl(server.url("/")).build()

/** Runs an ApiCallback-style call and returns what reached the callback: the result or the ApiError. */
fun <T> awaitCallback(call: (ApiCallback<T>) -> Unit): Any? {
    var result: Any? = null
    var done = false
    call(object : ApiCallback<T> {
        override fun onSuccess(value: T) { result = value; done = true }
        override fun onError(error: ApiError) { result = error; done = true }
    })
    // Polls for up to 10 s; if no callback came by then it returns null, so a lost callback fails
    // the test's assertion instead of hanging it.
    val end = System.currentTimeMillis() + 10_000
    while (!done && System.currentTimeMillis() < end) {
        // Callbacks posted to Robolectric's paused main looper run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return result
}
