/*
 * Puts the login and sign-up fragments into this screen and turns their controls off while sign-in
 * is running. On first creation each fragment is built and added to its container. After a
 * restore, the copy the FragmentManager already holds is looked up and reused. The sign-up
 * fragment is only present when the build's default gender is Male. onStartAuth disables both
 * fragments' controls, and onError turns them back on.
 */
package com.selvazo.dating.ui.login

import android.os.Bundle
import com.selvazo.dating.BuildConfig
import com.selvazo.dating.R
import com.selvazo.dating.fragment.LoginFragmentAbs
import com.selvazo.dating.fragment.LoginFragmentGooglePlus
import com.selvazo.dating.fragment.SignupFragment
import com.selvazo.datinglib.dto.Gender

class LoginActivity : LoginActivityAbs() {
    private var fragmentLoginGooglePlus: LoginFragmentAbs? = null
    private var fragmentSignup: LoginFragmentAbs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if ("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com".isNotBlank()) {
            // Looking up the container first stops a second fragment from being stacked on top of
            // the one the FragmentManager restores after a configuration change.
            fragmentLoginGooglePlus = supportFragmentManager.findFragmentById(R.id.fragmentLoginGooglePlus) as LoginFragmentAbs?

            if (fragmentLoginGooglePlus == null) {
                fragmentLoginGooglePlus = LoginFragmentGooglePlus()

                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.fragmentLoginGooglePlus, fragmentLoginGooglePlus!!).commit()
            }
        }

        // If the gender check fails, fragmentSignup stays null and the safe calls in
        // setFragmentControlsEnabled skip it.
        if (BuildConfig.DEFAULT_GENDER == Gender.Male) {
            fragmentSignup = supportFragmentManager.findFragmentById(R.id.fragmentSignup) as LoginFragmentAbs?

            if (fragmentSignup == null) {
                fragmentSignup = SignupFragment()

                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.fragmentSignup, fragmentSignup!!).commit()
            }
        }
    }

    override fun onStartAuth() {
        // The parent runs its own start-of-auth handling before the controls are locked.
        super<LoginActivityAbs>.onStartAuth()
        setFragmentControlsEnabled(false)
    }

    override fun onError(error: String) {
        super<LoginActivityAbs>.onError(error)
        // Controls are only re-enabled on error, so after a successful sign-in they stay disabled.
        setFragmentControlsEnabled(true)
    }

    private fun setFragmentControlsEnabled(isEnabled: Boolean) {
        fragmentLoginGooglePlus?.setControlsEnabled(isEnabled)
        fragmentSignup?.setControlsEnabled(isEnabled)
    }
}
