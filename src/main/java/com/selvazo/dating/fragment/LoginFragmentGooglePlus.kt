/*
 * Runs Google sign-in for the login screen and turns the result into a server token. A button
 * click tells the host that auth has started and launches Google's sign-in intent. The returned
 * server auth code goes to LoginGooglePlusViewModel, whose authState LiveData then drives the
 * host's AuthListener with start, success or error. The host activity must implement AuthListener,
 * because it is cast on attach and dropped on detach. The listener calls that use !! need the
 * fragment to still be attached.
 */
package com.selvazo.dating.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.selvazo.dating.R
import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.analytics.LoginTypes
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.tools.Log
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragmentGooglePlus : LoginFragmentAbs() {
    companion object {
        /**
         * Client ID under which Google issues the server auth code that is later sent to the view
         * model.
         */
        private var SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        /**
         * Matches onActivityResult back to this launch; results with any other request code are
         * ignored.
         */
        private var RC_SIGN_IN = 9001
        private val TAG = LoginFragmentGooglePlus::class.java.simpleName
    }

    private var authListener: AuthListener? = null
    private val viewModel by viewModel<LoginGooglePlusViewModel>()
    private val analytics by inject<Analytics>()

    private lateinit var googleApiClient: GoogleApiClient

    private var btnLoginGooglePlus: SignInButton? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement AuthListener.
        authListener = context as AuthListener
    }

    override fun onDetach() {
        super.onDetach()
        authListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_google_plus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for the email and a server auth code; false means a new refresh token is not
        // forced. The auth code is what handleSignInResult forwards.
        val gso = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(SERVER_CLIENT_ID, false)
                .requestEmail()
                .build()
        // A new client is built on each view creation; activity!! needs the fragment to be
        // attached.
        googleApiClient = GoogleApiClient.Builder(activity!!).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build()
        btnLoginGooglePlus = view.findViewById<SignInButton>(R.id.btnLoginGooglePlus)!!
        btnLoginGooglePlus!!.setOnClickListener { doLogin() }
        // Using viewLifecycleOwner stops updates once the view is destroyed; null states are
        // skipped.
        viewModel.authState.observe(viewLifecycleOwner, Observer { state: AuthState? ->
            state?.let {
                setViewState(it)
            }
        })
    }

    private fun doLogin() {
        // The view model posts StartAuth again after sign-in succeeds, so the host can get
        // onStartAuth twice in one attempt.
        authListener!!.onStartAuth()
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Overridden so that a failed launch, such as no activity able to handle the intent, reports
     * an error to the host instead of crashing.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Log.e(TAG, "Error on start google auth $e")
            authListener!!.onError("Error on start google auth.")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            // A null result is dropped, so the host gets no further callback for this attempt.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null) {
                handleSignInResult(result)
            }
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess)
        if (result.isSuccess) {
            // On success the account and its server auth code are expected to be non-null; !!
            // throws otherwise.
            val acct = result.signInAccount!!
            val authCode = acct.serverAuthCode
            Log.d(TAG, "GoogleSignInAccount: ${acct.displayName}")
            viewModel.getTokenGooglePlus(authCode!!)
        } else {
            // Any non-success, including the user cancelling, passes the raw Status text to the
            // host.
            authListener!!.onError(result.status.toString())
        }
    }

    override fun setControlsEnabled(isEnabled: Boolean) {
        // Throws if called before onViewCreated has found the button.
        btnLoginGooglePlus!!.isEnabled = isEnabled
    }

    private fun setViewState(state: AuthState) {
        when (state) {
            is AuthState.Success -> {
                authListener?.onSuccess(state.token)
                // Logged only after the host receives the token, as a Google login.
                analytics.logLogin(state.token.id.toString(), LoginTypes.GOOGLE_PLUS)
            }
            is AuthState.StartAuth -> authListener?.onStartAuth()
            // A refused token (no cause given) is told as a bad login
            is AuthState.Error -> authListener?.onError(createErrorMessage(state.error ?: ApiError.TOKEN_ERROR))
        }
    }

    /**
     * Example: IO_ERROR becomes "IO_ERROR. " followed by the connection error string. Only
     * TOKEN_ERROR gives the localized text alone, and unlisted errors show just their enum name.
     */
    private fun createErrorMessage(error: ApiError): String {
        return when (error) {
            ApiError.TOKEN_ERROR -> {
                Log.e(TAG, "Error: invalid token")
                resources.getString(R.string.error_bad_login)
            }
            ApiError.IO_ERROR -> {
                Log.e(TAG, "Error: IO_ERROR. Looks like no connection.$error")
                "${error.name}. ${resources.getString(R.string.error_connection)}"
            }
            ApiError.SERVER_ERROR -> {
                Log.e(TAG, "Error: SERVER_ERROR. Problems on server.")
                "${error.name}. ${resources.getString(R.string.error_server)}"
            }
            else -> {
                Log.e(TAG, "Error: ${error.name}")
                error.name
            }
        }
    }
}
