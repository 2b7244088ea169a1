package com.selvazo.dating.screen.profile.payment

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.StandInBackend
import com.selvazo.dating.di.PaymentApiDefinition
import com.selvazo.dating.di.PaymentViewModelFactory
import com.selvazo.dating.di.PrefsDefinition
import com.selvazo.dating.di.RetrofitDefinition
import com.selvazo.dating.di.UserApiDefinition
import com.selvazo.dating.di.WebViewModelFactory
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.api.URIBuildHelper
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
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

/** Buying credits against the stand-in: products, the segpay systems, the go_pay page; it never adds credits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentJobsTest {
    @Before
    fun setUp() {
        StandInBackend.reset()
        URIBuildHelper.with("www.selvazo.com")
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                single(definition = RetrofitDefinition)
                single(definition = PrefsDefinition)
                single(definition = PaymentApiDefinition)
                single(definition = UserApiDefinition)
                viewModel(definition = PaymentViewModelFactory)
                viewModel(definition = WebViewModelFactory)
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    /** Runs the main looper (the network answers on other threads) until [find] gives something. */
    private fun <T> waitFor(find: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("never came")
    }

    private fun paymentActivity() = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()

    private fun list(activity: PaymentActivity, id: Int): RecyclerView = waitFor {
        activity.findViewById<RecyclerView>(id)?.takeIf { it.adapter!!.itemCount > 0 && it.childCount > 0 }
    }

    /** Products, then the payment systems for the second product. */
    private fun openSystems(activity: PaymentActivity): RecyclerView {
        list(activity, R.id.lvProducts).getChildAt(1).performClick()
        return list(activity, R.id.lvPaymentSystems)
    }

    private fun webView(activity: PaymentActivity) = waitFor {
        activity.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadDataWithBaseURL != null }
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
        assertEquals("https://www.selvazo.com/account.php?pda=s2lpda", page.baseUrl)
        assertTrue(page.data, page.data.contains("package 2 (payment system 5) was not paid"))
        var balance = -1f
        KoinJavaComponent.get(UserApi::class.java).getUserProfile(object : ApiCallback<UserDTO> {
            override fun onSuccess(result: UserDTO) { balance = result.balance }
            override fun onError(error: ApiError) {}
        })
        assertEquals(100f, waitFor { balance.takeIf { it >= 0 } })
    }

    @Test
    fun aLinkToTheAppsHostClosesThePaymentScreenAnyOtherOpensOutside() {
        val activity = paymentActivity()
        openSystems(activity).getChildAt(0).findViewById<Button>(R.id.tvPaymentName).performClick()
        val webView = webView(activity)
        val client = shadowOf(webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.segpay.example/pay"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertTrue(!activity.isFinishing)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.selvazo.com/account.php"))
        assertTrue(activity.isFinishing)
    }

    /** Products come, but the payment page fails: the error view replaces the web view. */
    private class OfflinePaymentApi(private val api: PaymentApi, private val productsToo: Boolean) : PaymentApi(
        KoinJavaComponent.get(retrofit2.Retrofit::class.java)) {
        override fun getProductsRx() = if (productsToo) Single.error(IOException("offline")) else api.getProductsRx()
        override fun sendProductToServerRx(product: Product, paymentSystem: PaymentSystem) =
            Single.error<String>(IOException("offline"))
    }

    private fun goOffline(productsToo: Boolean) {
        val api = KoinJavaComponent.get(PaymentApi::class.java)
        loadKoinModules(module(override = true) { single<PaymentApi> { OfflinePaymentApi(api, productsToo) } })
    }

    @Test
    fun productsThatFailToLoadShowAConnectionError() {
        goOffline(productsToo = true)
        val activity = paymentActivity()
        val error = waitFor { activity.findViewById<ErrorView>(R.id.error).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Error: IO_ERROR", error.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content).visibility)
    }

    @Test
    fun aPaymentPageThatFailsShowsTheErrorInsteadOfTheWebView() {
        goOffline(productsToo = false)
        val activity = paymentActivity()
        openSystems(activity).getChildAt(0).findViewById<Button>(R.id.tvPaymentName).performClick()
        waitFor { activity.findViewById<View>(R.id.webView)?.takeIf { it.visibility == View.GONE } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content).findViewById<View>(R.id.error).visibility)
    }
}
