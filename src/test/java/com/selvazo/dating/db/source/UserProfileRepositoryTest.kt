/*
 * Checks the user profile repository's caching, with a fake UserApi that answers at once and
 * counts its calls. Koin is started with only Prefs and that API, and a login token for user 42 is
 * saved. The repository and its local source are then loaded, updated and cleared in turn. The
 * call count shows when the repository goes back to the API.
 */
package com.selvazo.dating.db.source

import android.app.Application
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.db.source.local.UserProfileLocalDataSource
import com.selvazo.dating.di.PrefsDefinition
import com.selvazo.dating.forgetSingletons
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.api.UserApi
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.UserDTO
import com.selvazo.datinglib.model.Token
import com.selvazo.datinglib.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** The profile comes from the user API once, then from the memory cache and the local database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileRepositoryTest {
    /** Answers the profile request at once, counting the calls. */
    private class CountingUserApi : UserApi(Retrofit.Builder().baseUrl("http://localhost/").build()) {
        /**
         * Expected to be 1 after the first two loads and 2 after deleteUserProfile.
         */
        var calls = 0
        /**
         * Calls back synchronously, so load() has a result before it returns.
         */
        override fun getUserProfile(createProfileCallback: ApiCallback<UserDTO>) {
            calls++
            createProfileCallback.onSuccess(UserDTO().apply { id = 42; balance = 7.5f; name = "Tom" })
        }
    }

    /**
     * One instance per test, handed to Koin below as the UserApi single.
     */
    private val api = CountingUserApi()

    /** The repository and its sources are process-wide singletons: another test may have made them already. */
    @Before
    fun setUp() = forgetSingletons()

    /**
     * startKoin registers the container globally, so it must be stopped before another test starts
     * one.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Returns the User, the DataError, or null if neither callback ran before getUserProfile
     * returned.
     */
    private fun load(source: UserProfileDataSource): Any? {
        var result: Any? = null
        source.getUserProfile(object : UserProfileDataSource.LoadUserProfileCallback {
            override fun onUserProfileLoaded(user: User) { result = user }
            override fun onDataNotAvailable(error: DataError) { result = error }
        })
        return result
    }

    @Test
    fun profileIsCachedInMemoryAndInTheDatabase() {
        URIBuildHelper.with("www.selvazo.com")
        val app = RuntimeEnvironment.getApplication()
        val koin = startKoin {
            androidContext(app)
            // Only Prefs and the counting API are provided.
            modules(module { single(definition = PrefsDefinition); single<UserApi> { api } })
        }.koin
        // Saves a login for user 42, the same id the fake profile carries.
        koin.get<Prefs>().saveUserLoginInformation(Token(ResultStatus.OK, 42, "token"))
        // These are fresh singletons because forgetSingletons ran in setUp.
        val repository = UserProfileRepository.getInstance(app)
        val local = UserProfileLocalDataSource.getInstance(app)

        // The first load goes to the API (calls becomes 1).
        assertEquals("Tom", (load(repository) as User).name)
        // The local source already holds the profile the repository fetched, with balance 7.5.
        assertEquals(7.5f, (load(local) as User).balance)
        // A second load is served without the API, since calls is still 1 on the next line.
        assertEquals(42, (load(repository) as User).id)
        assertEquals(1, api.calls)

        // The new balance reaches the local source as well.
        repository.setUserProfileBalance(42, 3.25f)
        assertEquals(3.25f, local.getUserProfileBalance(42))
        assertEquals(3.25f, (load(local) as User).balance)

        // deleteUserProfile clears both the local copy (balance 0, NO_DATA) and the repository's
        // memory copy, so the next load calls the API again and calls becomes 2.
        repository.deleteUserProfile()
        assertEquals(0f, repository.getUserProfileBalance(42))
        assertEquals(DataError.NO_DATA, load(local))
        assertEquals("Tom", (load(repository) as User).name)
        assertEquals(2, api.calls)
    }
}
