/*
 * Calls RxLoginService.login through a Retrofit built by RetrofitFactory, blocking on each Single.
 * The credentials in StandInBackend give OK with its USER_ID and a non-empty token. A wrong
 * password gives ERROR.
 */
package com.selvazo.datinglib.api.rest

import android.app.Application
import com.selvazo.dating.StandInBackend
import com.selvazo.datinglib.dto.ResultStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxLoginServiceTest {

    private val service = RxLoginService.create(
        RetrofitFactory.createRetrofit(RuntimeEnvironment.getApplication(), "www.api-host.example")
    )

    @Before
    fun resetBackend() = StandInBackend.reset()

    @Test
    fun loginReadsTheSessionIdAndAWrongPasswordIsAnError() {
        val ok = service.login(StandInBackend.LOGIN, StandInBackend.PASSWORD).blockingGet()
        assertEquals(ResultStatus.OK, ok.result)
        assertEquals(StandInBackend.USER_ID, ok.id)
        assertFalse(ok.token.isNullOrEmpty())

        // A wrong password still completes the Single: blockingGet returns normally, and the
        // failure shows only as ResultStatus.ERROR in the result.
        assertEquals(ResultStatus.ERROR, service.login(StandInBackend.LOGIN, "wrong").blockingGet().result)
    }
}
