/*
 * Shows the payment page for a chosen product and payment system inside a WebView. newInstance
 * puts both values into the fragment's arguments, and onCreate reads them back. Once the view
 * exists, onViewCreated passes them to WebViewModel.loadData. The model's LiveData then drives
 * setViewState, which either loads the returned HTML into the WebView or swaps it for an error
 * view. The WebView client keeps a progress indicator shown while a page loads and keeps every
 * followed link out of the WebView: a link to the app's server host finishes the activity, and any
 * other link goes to an external app.
 */
package com.selvazo.dating.screen.profile.payment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer

import com.selvazo.dating.R
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.fragment.FragmentAbs
import com.selvazo.dating.widget.progressIndicator.ProgressIndicator
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.goBackIfPossible
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product
import com.selvazo.datinglib.tools.Log

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_web_view.view.*

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WebFragment : FragmentAbs() {

    companion object {

        private val TAG = WebFragment::class.java.simpleName

        private const val ARG_PRODUCT = "WebFragment.Product"

        private const val ARG_PAYMENT_SYSTEM = "WebFragment.Payment.System"

        /**
         * Puts both values into the arguments bundle under the ARG_ keys. onCreate reads them back
         * with non-null assertions, so a WebFragment created without this factory throws in
         * onCreate.
         */
        fun newInstance(product: Product, paymentSystem: PaymentSystem): WebFragment {
            val bundle = Bundle().apply {
                putParcelable(ARG_PRODUCT, product)
                putParcelable(ARG_PAYMENT_SYSTEM, paymentSystem)
            }
            val fragment = WebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * MIME type passed to loadDataWithBaseURL, with UTF_8 as the encoding of the HTML string.
     */
    private val TEXT_HTML = "text/html"

    private val UTF_8 = "UTF-8"

    /**
     * Set in onCreate from the arguments; because it is lateinit, reading it before onCreate
     * throws.
     */
    private lateinit var selectedProduct: Product

    private lateinit var selectedPaymentSystems: PaymentSystem

    /**
     * Resolved on first use. LazyThreadSafetyMode.NONE skips locking, so it must only be touched
     * from the main thread, where the lifecycle callbacks that use it run.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WebViewModel>()
    }
    private val prefs by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get<Prefs>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedProduct = arguments!!.getParcelable(ARG_PRODUCT)!!
        selectedPaymentSystems = arguments!!.getParcelable(ARG_PAYMENT_SYSTEM)!!
        // Forwards every state the model posts to setViewState. The !! makes a null value throw
        // rather than be skipped, and setViewState needs the view to exist because it calls
        // requireView.
        viewModel.data.observe(this, Observer { setViewState(it!!) })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the values under the same keys that newInstance uses for the arguments.
        outState.putParcelable(ARG_PRODUCT, selectedProduct)
        outState.putParcelable(ARG_PAYMENT_SYSTEM, selectedPaymentSystems)
        Log.d(TAG, "onSaveInstanceState")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    /**
     * Maps the model state onto two views. Loading and Data keep the WebView shown and the error
     * view hidden, while Error does the opposite; any other ViewState subtype changes nothing.
     */
    private fun setViewState(viewState: ViewState<String>) {
        if (viewState is ViewState.Loading) {
            requireView().webView.visible()
            requireView().error.gone()
        } else if (viewState is ViewState.Data) {
            // Relative links in the HTML resolve against this base URL. The same value is also
            // passed as the history URL, the last argument of loadDataWithBaseURL.
            val baseUrl = URIBuildHelper.getInstance().createMulticardsRefererUrl()
            val referer = URIBuildHelper.getInstance().createMulticardsRefererUrl()
            requireView().webView.loadDataWithBaseURL(baseUrl, viewState.data, TEXT_HTML, UTF_8, referer)
            requireView().webView.visible()
            requireView().error.gone()
        } else if (viewState is ViewState.Error) {
            requireView().webView.gone()
            requireView().error.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Settings and the client are installed before loadData runs. As a result, the returned
        // page loads with JavaScript and DOM storage enabled, and its link clicks reach
        // shouldOverrideUrlLoading.
        initWebView()
        viewModel.loadData(selectedProduct, selectedPaymentSystems)
    }

    private fun initWebView() {
        with(requireView().webView) {
            with(settings) {
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = true
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }
        requireView().webView.goBackIfPossible()
        // Every override returns true, so the WebView never loads a followed link itself, and the
        // loaded payment HTML stays on screen.
        requireView().webView.webViewClient =
                object :MyWebViewClient(requireView().progress){
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // A link to the app's own server closes the screen, any other opens externally
                        val hostName: String? = Uri.parse(url).host
                        // Only the host is compared, so a URL on SERVER with any path or query
                        // finishes the hosting activity, which ends the payment screen.
                        if (hostName == URIBuildHelper.getInstance().SERVER) {
                            activity!!.finish()
                            return true
                        }
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No installed app handles the link: it is not followed, the page stays.
                        }

                        return true
                    }
                }
    }

    /**
     * Tracks page loading on the given indicator. It is shown at construction and at each page
     * start, and hidden when a page finishes or when a load, HTTP or SSL error is reported.
     */
    open class MyWebViewClient(var progress: ProgressIndicator) : WebViewClient() {
        init {
            progress.visible()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progress.visible()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progress.gone()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            progress.gone()
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            progress.gone()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // Cancels the load on any certificate error, so a page whose certificate fails is not
            // shown; handler is asserted non-null.
            handler!!.cancel()
            progress.gone()
        }
    }


}
