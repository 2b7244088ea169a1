/*
 * Hosts the product-selection screen: it observes the PaymentViewModel's LiveData and switches
 * between a progress indicator, an error view and a content container according to the ViewState.
 * When data arrives, the products and payment systems from one response are handed to a
 * SelectProductFragment added to the container. The error view's retry button calls loadData
 * again, which posts a new Loading state and so passes back through setViewState.
 * goToPaymentActivity starts the screen from any attached fragment.
 */
package com.selvazo.dating.screen.profile.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.selvazo.dating.R
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.screen.profile.SelectProductFragment
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.dating.widget.progressIndicator.ProgressIndicator
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PaymentActivity : AppCompatActivity() {

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, PaymentActivity::class.java)

    }

    /**
     * NONE skips synchronization because the view model is only touched from main-thread
     * callbacks; Koin's getViewModel returns the instance retained for this activity across
     * configuration changes.
     */
    private val viewModel: PaymentViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<PaymentViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_toolbar_and_fragment_new)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ErrorView>(R.id.error).setOnRetryListener(object : ErrorView.RetryListener {
            override fun onRetry() {
                viewModel.loadData()
            }
        })
        // The view model posts only non-null states, so the !! holds; observing with this activity
        // as owner stops updates once it is destroyed.
        viewModel.getProducts().observe(this, Observer {
            setViewState(it!!)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setViewState(viewState: ViewState<Pair<List<Product>, List<PaymentSystem>>>) {
        if (viewState is ViewState.Loading) {
            findViewById<ProgressIndicator>(R.id.progress).visible()
            findViewById<ErrorView>(R.id.error).gone()
            findViewById<FrameLayout>(R.id.content).gone()
        } else if (viewState is ViewState.Data) {
            findViewById<ProgressIndicator>(R.id.progress).gone()
            findViewById<ErrorView>(R.id.error).gone()
            findViewById<FrameLayout>(R.id.content).visible()
            // The fragment gets the product list and the payment system list from the same
            // response. A fragment already restored into the container is kept.
            if (supportFragmentManager.findFragmentById(com.selvazo.datinglib.R.id.content) == null)
            supportFragmentManager.beginTransaction().add(
                com.selvazo.datinglib.R.id.content,
                SelectProductFragment.newInstance(viewState.data.first, viewState.data.second)
            ).commit()
        } else if (viewState is ViewState.Error) {
            findViewById<ErrorView>(R.id.error).visible()
            findViewById<ProgressIndicator>(R.id.progress).gone()
            findViewById<FrameLayout>(R.id.content).gone()

            // Server and connection errors get localized text; any other ApiError shows its own
            // message, while the title always carries the enum name.
            val errorText = when (viewState.error) {
                ApiError.SERVER_ERROR -> getString(R.string.error_server)
                ApiError.IO_ERROR -> getString(R.string.error_connection)
                else -> viewState.error.message
            }
            findViewById<ErrorView>(R.id.error).setTitle("Error: ${viewState.error.name}")
            findViewById<ErrorView>(R.id.error).setSubtitle(errorText)
        }
    }

}

/**
 * Does nothing when the fragment has no context, that is, when it is not attached.
 */
fun goToPaymentActivity(fragment: Fragment) {
    fragment.context?.let {
        fragment.startActivity(PaymentActivity.newIntent(it))
    }
}
