package com.google.firebase.analytics.ktx

import android.os.Bundle

/**
 * Stand-in for firebase-analytics-ktx's ParametersBuilder, which is not served here: it gathers
 * event parameters into the Bundle that FirebaseAnalytics.logEvent takes. Only the members the app
 * calls.
 */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
