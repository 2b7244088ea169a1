/*
 * Splash screen that asks StartViewModel to validate the stored token, then routes the user to
 * MainActivity or LoginActivity. The observer is registered in onCreate, before onViewCreated
 * starts validation, so the posted result reaches it. A Data result saves the token through Prefs
 * and opens the main screen. An Error result opens login. Either way the hosting activity
 * finishes, so Back does not return to the splash.
 */
package com.selvazo.dating.screen.splash

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.selvazo.dating.R
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.login.LoginActivity
import com.selvazo.datinglib.model.Token

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class StartFragment : Fragment() {
    private val viewModel: StartViewModel by viewModel()
    private val prefs: Prefs by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.validateToken()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself, not its view, is the lifecycle owner here, so there is one observer
        // for the fragment's whole life. A result posted while the fragment is stopped is
        // delivered when it becomes active again.
        viewModel.token.observe(this, Observer { token -> setViewState(token!!) })
    }

    private fun startLoginActivity() {
        startActivity(Intent(context, LoginActivity::class.java))
        activity?.finish()
    }

    private fun startMainActivity(token: Token) {
        prefs.saveUserLoginInformation(token)
        startActivity(Intent(context, MainActivity::class.java))
        activity?.finish()
    }

    /**
     * Loading and any other state leave the splash showing; only Data or Error navigate away.
     */
    private fun setViewState(viewState: ViewState<Token>) {
        when (viewState) {
            is ViewState.Loading -> {}
            is ViewState.Data -> startMainActivity(viewState.data)
            is ViewState.Error -> startLoginActivity()
            else -> {}
        }
    }
}
