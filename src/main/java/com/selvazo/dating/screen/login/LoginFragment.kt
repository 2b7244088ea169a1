/*
 * Login screen that checks both fields are filled, hands the text to LoginViewModel and reacts to
 * the view state it publishes. While a login runs, the button and both fields are disabled. On
 * success it opens MainActivity and closes this activity; a refused login or an error enables the
 * controls again and shows a Snackbar. ApiExceptions errors get a fixed message per type, and any
 * other throwable shows its own message.
 */
package com.selvazo.dating.screen.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.model.LoginResult
import com.selvazo.dating.ui.MainActivity
import com.selvazo.datinglib.api.rest.ApiExceptions
import com.selvazo.datinglib.tools.Log
import kotlinx.android.synthetic.main.fragment_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : Fragment() {

    private val viewModel: LoginViewModel by viewModel()

    /**
     * Trimming characters up to space (spaces and control characters) only tests for emptiness and
     * leaves the fields as they are; both messages go into one Snackbar, so two blank fields give
     * the login and password messages in one text.
     */
    private fun isLoginDataCorrect(): Boolean {
        var isLoginCorrect = true
        var errorMessage = java.lang.StringBuilder()

        var testString = etLogin!!.text.toString().trim { it <= ' ' }
        if (testString.isEmpty()) {
            isLoginCorrect = false
            errorMessage.append(resources.getString(R.string.error_empty_login))
            errorMessage.append(" ")
        }

        testString = etPassword!!.text.toString().trim { it <= ' ' }
        if (testString.isEmpty()) {
            isLoginCorrect = false
            errorMessage.append(resources.getString(R.string.error_empty_password))
            errorMessage.append(" ")
        }
        if (!isLoginCorrect) {
            showMessage(errorMessage.toString())
        }
        return isLoginCorrect
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnLogin.setOnClickListener {
            doLogin()
        }

        // With viewLifecycleOwner the observer lives as long as this view, and LiveData hands a
        // newly attached observer its latest value, so a recreated view picks up the current
        // state.
        viewModel.loginViewState.observe(viewLifecycleOwner, Observer { setViewState(it) })
    }

    private fun setViewState(state: ViewState<LoginResult>) {
        // Loading disables input, so a second tap can't start another login while one is running.
        when (state) {
            is ViewState.Loading -> setControlsEnabled(false)
            is ViewState.Data -> {
                when (state.data) {
                    LoginResult.Success -> {
                        val intent = Intent(context, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing the host activity after starting MainActivity means Back does
                        // not return to this login screen.
                        activity?.finish()
                    }
                    LoginResult.InvalidUser -> {
                        setControlsEnabled(true)
                        showMessage(getString(R.string.error_bad_login))
                    }
                }
            }
            is ViewState.ErrorThrow -> {
                setControlsEnabled(true)
                // Each ApiExceptions subtype maps to a fixed string; any other throwable is logged
                // and its own message text is shown.
                if (state.error is ApiExceptions) {
                    with(state.error) {
                        showMessage(
                            when (this) {
                                is ApiExceptions.NetworkException -> getString((R.string.error_connection))
                                is ApiExceptions.UnexpectedException -> getString((R.string.error_unexpected))
                                is ApiExceptions.BadRequest -> getString((R.string.error_no_data))
                                is ApiExceptions.ServerException -> getString(R.string.error_server)
                                is ApiExceptions.UnknownHttpException -> getString(R.string.error_unknown)
                            }
                        )
                    }
                } else {
                    Log.e(TAG, "ERROR: " + state.error.message)
                    showMessage(state.error.message.toString())
                }
            }
            else -> {}
        }
    }

    private fun doLogin() {
        if (!isLoginDataCorrect()) return
        viewModel.doLogin(etLogin.text.toString(), etPassword.text.toString())
    }

    private fun showMessage(message: String) {
        // view is null once the fragment's view is gone, and then no message is shown.
        view?.let {
            // The OK action has an empty handler, so tapping it only dismisses the Snackbar.
            Snackbar.make(it, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.ok_button) { }
                .show()
        }
    }

    /**
     * Called by setViewState in both directions: false on Loading, true on InvalidUser and on
     * errors.
     */
    private fun setControlsEnabled(isEnabled: Boolean) {
        btnLogin.isEnabled = isEnabled
        etLogin.isEnabled = isEnabled
        etPassword.isEnabled = isEnabled
    }

    companion object {
        private val TAG = LoginFragment::class.java.simpleName
    }
}
