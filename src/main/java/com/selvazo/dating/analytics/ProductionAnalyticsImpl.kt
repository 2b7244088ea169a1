/*
 * Sends app events to Firebase Analytics by building a Bundle with ParametersBuilder in each
 * method and posting it under a standard Firebase event name. Login and sign-up go out as LOGIN
 * and SIGN_UP with the login type as METHOD, while section, profile, gallery and user-action views
 * all share VIEW_ITEM and differ only in CONTENT_TYPE and their extra keys. The three e-commerce
 * methods send nothing. Every reported event carries the client id under a custom key.
 */
package com.selvazo.dating.analytics

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder

internal class ProductionAnalyticsImpl(private val context: Context) : Analytics {

    // E-commerce events are not reported
    override fun logPurchase(clientId: String, itemName: String, itemType: String, itemId: String,
                             currencyId: String, price: Float, isSuccessful: Boolean) {
    }

    override fun logAddToCart(clientId: String, itemName: String, itemType: String,
                              itemId: String, currencyId: String, price: Float) {
    }

    override fun logStartCheckout(clientId: String, itemName: String, itemType: String,
                                  itemId: String, currencyId: String, price: Float) {
    }

    override fun logLogin(clientId: String, loginType: String) {
        // `with` returns its last expression, so params is the finished Bundle and not the
        // builder.
        val params = with(ParametersBuilder()) {
            param(FirebaseAnalytics.Param.METHOD, loginType)
            param(CLIENT_ID, clientId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LOGIN, params)
    }

    override fun logSignUp(clientId: String, loginType: String) {
        val params = with(ParametersBuilder()) {
            param(FirebaseAnalytics.Param.METHOD, loginType)
            param(CLIENT_ID, clientId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
    }

    override fun logViewSection(clientId: String, sectionName: String, contentName: String) {
        val params = with(ParametersBuilder()) {
            param(FirebaseAnalytics.Param.CONTENT_TYPE, sectionName)
            // A plain "content" key sits beside the standard CONTENT_TYPE, so the section goes in
            // the type slot and the content name goes in this extra key.
            param("content", contentName)
            param(CLIENT_ID, clientId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    override fun logViewProfile(clientId: String, profileId: String) {
        val params = with(ParametersBuilder()) {
            // The fixed type is the only thing that tells a profile view apart from a gallery
            // view, since both send VIEW_ITEM with the same keys.
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "LADY_PROFILE")
            param(CLIENT_ID, clientId)
            param(PROFILE_ID, profileId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    override fun logViewGallery(clientId: String, profileId: String) {
        val params = with(ParametersBuilder()) {
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "LADY_GALLERY")
            param(CLIENT_ID, clientId)
            param(PROFILE_ID, profileId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    override fun logSearch(clientId: String, searchParams: Map<String, String>) {
        // Each search criterion becomes a string parameter of its own (event parameters take no
        // nested Bundle), beside the client id.
        val params = with(ParametersBuilder()) {
            searchParams.forEach {
                param(it.key, it.value)
            }
            // The client id is put after the criteria, so a criterion keyed "CLIENT_ID" is
            // replaced by it: {"age":"25","CLIENT_ID":"x"} ends as age=25 with CLIENT_ID set to
            // clientId.
            param(CLIENT_ID, clientId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SEARCH, params)
    }

    override fun logUserAction(clientId: String, actionName: String, profileId: String) {
        val params = with(ParametersBuilder()) {
            // The action name fills the CONTENT_TYPE slot of a VIEW_ITEM event, so reports tell
            // user actions apart from views only by this value.
            param(FirebaseAnalytics.Param.CONTENT_TYPE, actionName)
            param(CLIENT_ID, clientId)
            param(PROFILE_ID, profileId)
            bundle
        }
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    private fun getFirebaseAnalytics(): FirebaseAnalytics {
        // The instance is fetched on every call rather than cached, and the library hands back one
        // shared instance per process.
        return FirebaseAnalytics.getInstance(context)
    }

    companion object {
        /**
         * These are custom parameter keys, not FirebaseAnalytics.Param constants, so reports show
         * them under these exact names.
         */
        private const val CLIENT_ID = "CLIENT_ID"
        private const val PROFILE_ID = "PROFILE_ID"
    }

}
