package com.selvazo.dating.ui.login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.common.SignInButton
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.forgetSingletons
import com.selvazo.dating.startedBy
import com.selvazo.dating.waitUntil
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.screen.login.LoginFragment
import com.selvazo.dating.screen.splash.StartActivity
import com.selvazo.dating.ui.AboutActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.screen.profile.openMyProfileTab
import com.selvazo.dating.ui.SignUpActivity
import com.selvazo.dating.ui.TermsActivity
import com.selvazo.dating.ui.WebActivity
import com.selvazo.standin.GoogleSignInService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import com.selvazo.datinglib.api.URIBuildHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.net.ConnectException

/** Log in, Google log in and sign-up from the app's start against the stand-in backend; the web pages. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class LoginJobsTest {
    @Before
    fun setUp() {
        StandInBackend.reset()
        forgetSingletons()
    }

    @After
    fun tearDown() = stopKoin()

    /** The text of the snackbar, once one shows. */
    private fun snackbar(activity: Activity): String {
        // The snackbar appears only after the login answer arrives, so its text view is polled
        // for.
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        return activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    /** The app's start without a session: the launcher opens the login screen. */
    private fun loginActivity(): LoginActivity {
        // Built right after the reset, with no session, the launcher starts LoginActivity;
        // startedBy returns that intent.
        val next = startedBy(Robolectric.buildActivity(StartActivity::class.java).setup().get())
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // LoginActivity is built from the launcher's own intent, so it gets whatever extras the
        // launcher adds.
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    }

    /**
     * apply returns the activity, so callers can read its snackbar or started intent after the
     * click.
     */
    private fun logIn(login: String, password: String): LoginActivity = loginActivity().apply {
        findViewById<EditText>(R.id.etLogin).setText(login)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<TextView>(R.id.btnLogin).performClick()
    }

    /**
     * Class names are compared because the started intent holds only a component name.
     */
    private fun assertStarted(activity: Activity, expected: Class<out Activity>) =
        assertEquals(expected.name, startedBy(activity).component!!.className)

    @Test
    fun logInOpensTheMainScreenAndKeepsTheSession() {
        // The seed account's credentials.
        val activity = logIn(StandInBackend.LOGIN, StandInBackend.PASSWORD)
        assertStarted(activity, MainActivity::class.java)
        // The login screen finishes once it has started the main screen.
        assertTrue(activity.isFinishing)
        // Prefs now holds the seed account's id.
        assertEquals(StandInBackend.USER_ID, KoinJavaComponent.get(Prefs::class.java).userId)
        // the session cookie now lets the launcher through
        assertStarted(Robolectric.buildActivity(StartActivity::class.java).setup().get(), MainActivity::class.java)
    }

    @Test
    fun emptyFieldsAWrongPasswordAServerErrorAndANetworkFailureShowTheirMessages() {
        val res = RuntimeEnvironment.getApplication().resources
        // A blank login of one space still counts as empty. Both messages are joined in
        // login-then-password order, each followed by a space.
        assertEquals(res.getString(R.string.error_empty_login) + " " + res.getString(R.string.error_empty_password) + " ",
            snackbar(logIn(" ", "")))
        // A known login with the wrong password gives the bad-login message, not the server one.
        assertEquals(res.getString(R.string.error_bad_login), snackbar(logIn(StandInBackend.LOGIN, "wrong")))
        // the server fails the login (after the launcher's own session check)
        assertEquals(res.getString(R.string.error_server), snackbar(loginActivity().apply {
            // The failure is armed only once the login screen is up, so it hits the login request.
            StandInBackend.failNext("/login.php")
            findViewById<EditText>(R.id.etLogin).setText(StandInBackend.LOGIN)
            findViewById<EditText>(R.id.etPassword).setText(StandInBackend.PASSWORD)
            findViewById<TextView>(R.id.btnLogin).performClick()
        }))
        // the stand-in unreachable: every call of the app's client fails before it leaves
        val retrofit = KoinJavaComponent.get(Retrofit::class.java)
        // newBuilder keeps the app client's other settings and adds the throwing interceptor.
        val offline = (retrofit.callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { throw ConnectException("unreachable") }.build()
        // Screens built after this resolve the offline Retrofit.
        loadKoinModules(module(override = true) { single { retrofit.newBuilder().client(offline).build() } })
        val activity = logIn(StandInBackend.LOGIN, StandInBackend.PASSWORD)
        assertEquals(res.getString(R.string.error_connection), snackbar(activity))
        // After the failure the login button is enabled again.
        assertTrue(activity.findViewById<TextView>(R.id.btnLogin).isEnabled)
    }

    @Test
    fun theRecreatedLoginScreenKeepsOneLoginForm() {
        // recreate() destroys the activity and rebuilds it from saved state. A restored
        // LoginFragment plus one added by the new instance would count as two.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().recreate().get()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is LoginFragment })
    }

    @Test
    fun googleLogInOpensTheMainScreen() {
        val activity = loginActivity()
        // the user taps the button that SignInButton holds
        activity.findViewById<SignInButton>(R.id.btnLoginGooglePlus).getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivity
        // GoogleSignInService.answer builds result data for the captured request, which is
        // delivered back to the login screen as an OK result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, GoogleSignInService.answer(request))
        assertStarted(activity, MainActivity::class.java)
        // The default answer ends in the seed account's session.
        assertEquals(StandInBackend.USER_ID, KoinJavaComponent.get(Prefs::class.java).userId)
    }

    @Test
    fun aGoogleAccountTheServerRefusesShowsABadLoginAndFreesTheButtons() {
        val activity = loginActivity()
        val button = activity.findViewById<SignInButton>(R.id.btnLoginGooglePlus)
        button.getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, GoogleSignInService.answer(request, "unknown-account-code"))
        assertEquals(activity.getString(R.string.error_bad_login), snackbar(activity))
        // The Google button is enabled again after the refusal.
        assertTrue(button.isEnabled)
    }

    /** The login screen's Sign up button opens the sign-up screen. */
    private fun signUpActivity(): SignUpActivity {
        val login = loginActivity()
        login.findViewById<TextView>(R.id.btnSignUp).performClick()
        // The intent started by Sign up is checked and then built by hand.
        val next = startedBy(login)
        assertEquals(SignUpActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(SignUpActivity::class.java, next).setup().get()
    }

    private fun signUp(login: String, password: String, name: String, email: String) =
        signUpActivity().apply {
            findViewById<EditText>(R.id.etLogin).setText(login)
            findViewById<EditText>(R.id.etPassword).setText(password)
            findViewById<EditText>(R.id.etName).setText(name)
            findViewById<EditText>(R.id.etEmail).setText(email)
            findViewById<TextView>(R.id.btnSignUp).performClick()
        }

    @Test
    fun signUpFromTheLoginScreenOpensTheMainScreenWithHisOwnProfile() {
        // A new login, distinct from the seed one.
        val next = startedBy(signUp("new.man", "secret123", "Tom", "tom@mail.example"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val userId = KoinJavaComponent.get(Prefs::class.java).userId
        // The new account's id is above the seed account's, so the session is not the seed user's.
        assertTrue(userId > StandInBackend.USER_ID)
        // MainActivity is built from the intent the sign-up screen started, not from a fresh
        // start.
        val profile = openMyProfileTab(Robolectric.buildActivity(MainActivity::class.java, next).setup().get())
        // Name, id and balance all belong to the new account, and it starts with zero credits.
        assertEquals(listOf("Tom", "ID: $userId", "Balance: 0.00 credits"),
            listOf(R.id.userProfileName, R.id.userProfileId, R.id.userProfileBalance)
                .map { profile.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun signUpChecksItsFieldsAndShowsARefusal() {
        val res = RuntimeEnvironment.getApplication().resources
        // A name of one space counts as empty like the blank fields.
        val empty = signUp("", "", " ", "")
        // The four messages appear in form order, each followed by a space, in tvError on the
        // sign-up screen rather than in a snackbar.
        assertEquals(listOf(R.string.error_empty_login, R.string.error_empty_password, R.string.error_empty_name,
            R.string.error_empty_email).joinToString("") { res.getString(it) + " " },
            empty.findViewById<TextView>(R.id.tvError).text.toString())
        // Reusing the seed login makes the server refuse. Its reason text follows the registration
        // error string after a space.
        assertEquals(res.getString(R.string.error_registration_error) + " This login is taken",
            snackbar(signUp(StandInBackend.LOGIN, "secret123", "John", "john@mail.example")))
    }

    @Test
    fun signUpLinksOpenTheTermsAndThePrivacyPolicy() {
        val activity = signUpActivity()
        // Pairs each link with the URL that URIBuildHelper builds; the WebActivity it starts must
        // load exactly that URL.
        for ((link, url) in listOf(R.id.tvTermsOfUse to URIBuildHelper.getInstance().createTermsUrl(),
                R.id.tvPrivacyPolicy to URIBuildHelper.getInstance().createPrivacyPolicyUrl())) {
            activity.findViewById<TextView>(link).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            // Built by hand because Robolectric only records the started intent.
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(url, shadowOf(web.webView).lastLoadedUrl)
        }
    }

    @Test
    fun aboutAndTermsPagesOpen() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The version name from the package manager is the value the page must show.
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        val html = shadowOf(about.webView).lastLoadData.data
        // The about HTML has its %version% placeholder replaced by the version name; html is the
        // message if the check fails.
        assertTrue(html, !html.contains("%version%") && html.contains(version))
        val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
        // TermsActivity loads the same terms URL as the sign-up link.
        assertEquals(URIBuildHelper.getInstance().createTermsUrl(), shadowOf(terms.webView).lastLoadedUrl)
    }
}
