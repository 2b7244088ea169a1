package com.selvazo.dating.screen.profile.payment

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.waitUntil
import com.selvazo.dating.screen.profile.openMyProfileTab
import com.selvazo.dating.screen.profile.SelectPaymentSystemFragment
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.api.UserApi
import com.selvazo.datinglib.dto.UserDTO
import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product
import io.reactivex.Single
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** Buying credits from the My profile tab against the stand-in: products, the segpay systems, the go_pay page; it never adds credits. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    /**
     * The reset runs before every test, so a balance or armed failure left by one test does not
     * reach the next.
     */
    @Before
    fun setUp() = StandInBackend.reset()

    /**
     * Stopping Koin ends this test's container, including any override module that goOffline
     * loaded, before the next test starts the app again.
     */
    @After
    fun tearDown() = stopKoin()

    /** The My profile tab's Add credits: the intent of the payment screen. */
    private fun addCredits(): Intent {
        // The seed man's main screen, where Add credits is visible.
        val main = openMyProfileTab()
        main.findViewById<View>(R.id.btnAddCredits).performClick()
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and built by hand in paymentActivity.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component!!.className)
        return next
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen has asked for its
     * products by the time it returns.
     */
    private fun paymentActivity() = Robolectric.buildActivity(PaymentActivity::class.java, addCredits()).setup().get()

    private fun list(activity: PaymentActivity, id: Int): RecyclerView {
        // Waits for both a non-empty adapter and laid-out children, because callers use getChildAt
        // next. The safe call covers a list whose view is not in the tree yet.
        waitUntil { activity.findViewById<RecyclerView>(id)?.let { it.adapter!!.itemCount > 0 && it.childCount > 0 } == true }
        return activity.findViewById(id)
    }

    /** Products, then the payment systems for the second product. */
    private fun openSystems(activity: PaymentActivity): RecyclerView {
        // Child 1 is the second product, "Standard" in the first test.
        list(activity, R.id.lvProducts).getChildAt(1).performClick()
        return list(activity, R.id.lvPaymentSystems)
    }

    private fun webView(activity: PaymentActivity): WebView {
        // lastLoadDataWithBaseURL stays null until page HTML has been handed to the WebView, so a
        // non-null value marks the go_pay answer as shown.
        waitUntil { activity.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadDataWithBaseURL != null } == true }
        return activity.findViewById(R.id.webView)
    }

    @Test
    fun productsAndOnlySegpaySystemsAreListed() {
        val activity = paymentActivity()
        val products = list(activity, R.id.lvProducts)
        assertEquals(3, products.adapter!!.itemCount)
        assertEquals("Standard", products.getChildAt(1).findViewById<TextView>(R.id.tvProductName).text)
        // the seed has SegPay and Wire: only SegPay is kept
        val systems = openSystems(activity)
        assertEquals(1, systems.adapter!!.itemCount)
        assertEquals("SegPay", systems.getChildAt(0).findViewById<Button>(R.id.tvPaymentName).text)
    }

    @Test
    fun goPaySendsTheChosenIdsShowsThePageAndAddsNoCredits() {
        val activity = paymentActivity()
        openSystems(activity).getChildAt(0).findViewById<Button>(R.id.tvPaymentName).performClick()
        val page = shadowOf(webView(activity)).lastLoadDataWithBaseURL
        // The HTML is loaded against the app's own host as base URL.
        assertEquals("https://www.selvazo.com/account.php?pda=s2lpda", page.baseUrl)
        // Passing page.data as the message prints the whole page if the text is missing.
        assertTrue(page.data, page.data.contains("package 2 (payment system 5) was not paid"))
        // The -1 sentinel keeps the wait below going until onSuccess writes a balance of zero or
        // more; onError leaves it at -1.
        var balance = -1f
        KoinJavaComponent.get(UserApi::class.java).getUserProfile(object : ApiCallback<UserDTO> {
            override fun onSuccess(result: UserDTO) { balance = result.balance }
            override fun onError(error: ApiError) {}
        })
        waitUntil { balance >= 0 }
        // Showing the go_pay page left the server balance at 100.
        assertEquals(100f, balance)
    }

    @Test
    fun aLinkToTheAppsHostClosesThePaymentScreenAnyOtherOpensOutside() {
        val activity = paymentActivity()
        openSystems(activity).getChildAt(0).findViewById<Button>(R.id.tvPaymentName).performClick()
        val webView = webView(activity)
        // The shadow hands back the client the activity installed, so its link handling can be
        // called directly.
        val client = shadowOf(webView).webViewClient
        // A true return means the WebView does not load the link itself. A foreign host is passed
        // to an ACTION_VIEW intent and the screen stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.segpay.example/pay"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertTrue(!activity.isFinishing)
        // a link that no installed app handles is not followed
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknownapp://pay"))
        assertTrue(!activity.isFinishing)
        // A link on the app's host finishes the payment screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.selvazo.com/account.php"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePaymentSystemsSurviveSavingAndRestoringTheScreen() {
        // The controller is kept so the same instance's state can be saved.
        val controller = Robolectric.buildActivity(PaymentActivity::class.java, addCredits()).setup()
        openSystems(controller.get())
        val parcel = Parcel.obtain()
        // The bundle goes through a real Parcel round trip instead of being handed over as the
        // same objects.
        Bundle().also { controller.saveInstanceState(it) }.writeToParcel(parcel, 0)
        // Rewinds the parcel before it is read.
        parcel.setDataPosition(0)
        // The class loader lets the restored bundle unparcel the app's own Parcelable types.
        val state = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }
        // A new activity, built without the Add credits intent, from the restored state only.
        val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup(state).get()
        // the products load again: the restored step stays, with no new product list on top of it
        val products = ViewModelProvider(activity).get(PaymentViewModel::class.java).getProducts()
        waitUntil { products.value is ViewState.Data }
        assertEquals(1, list(activity, R.id.lvPaymentSystems).adapter!!.itemCount)
        // Exactly one fragment is left: the restored payment system step.
        assertEquals(listOf(SelectPaymentSystemFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })
    }

    /** Products come, but the payment page fails: the error view replaces the web view. */
    private class OfflinePaymentApi(private val api: PaymentApi, private val productsToo: Boolean) : PaymentApi(
        KoinJavaComponent.get(retrofit2.Retrofit::class.java)) {
        /**
         * With productsToo the product list fails as well; otherwise it comes from the wrapped
         * real api.
         */
        override fun getProductsRx() = if (productsToo) Single.error(IOException("offline")) else api.getProductsRx()
        /**
         * The payment page call fails with an IOException on every invocation.
         */
        override fun sendProductToServerRx(product: Product, paymentSystem: PaymentSystem) =
            Single.error<String>(IOException("offline"))
    }

    private fun goOffline(productsToo: Boolean) {
        // The current PaymentApi is taken before the override, so the wrapper delegates to the
        // real instance and not to itself.
        val api = KoinJavaComponent.get(PaymentApi::class.java)
        // override = true replaces the existing PaymentApi definition for code that resolves it
        // afterwards.
        loadKoinModules(module(override = true) { single<PaymentApi> { OfflinePaymentApi(api, productsToo) } })
    }

    @Test
    fun productsThatFailToLoadShowAConnectionError() {
        // goOffline runs before the screen is built, so the screen resolves the failing api.
        goOffline(productsToo = true)
        val activity = paymentActivity()
        val error = activity.findViewById<ErrorView>(R.id.error)
        waitUntil { error.visibility == View.VISIBLE }
        // The IOException reaches the title as the IO_ERROR kind.
        assertEquals("Error: IO_ERROR", error.findViewById<TextView>(R.id.tvTitle).text)
        // The content container is hidden while the error shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content).visibility)
    }

    @Test
    fun aPaymentPageThatFailsShowsTheErrorInsteadOfTheWebView() {
        goOffline(productsToo = false)
        val activity = paymentActivity()
        openSystems(activity).getChildAt(0).findViewById<Button>(R.id.tvPaymentName).performClick()
        // The safe call waits until the payment page's web view exists; it is then hidden on
        // failure.
        waitUntil { activity.findViewById<View>(R.id.webView)?.visibility == View.GONE }
        // Unlike the product failure, content stays in place, and the error view inside it is
        // shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content).findViewById<View>(R.id.error).visibility)
    }
}
