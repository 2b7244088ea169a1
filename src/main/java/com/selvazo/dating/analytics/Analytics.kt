package com.selvazo.dating.analytics

/**
 * Sink for app events. Every method takes the client id of the current user. How events and their
 * parameters are reported is up to the implementation, which may also drop an event without
 * reporting it.
 */
interface Analytics {
    /**
     * ECommerce Analytics
     */
    /**
     * Log ADD_TO_CART event
     */
    fun logAddToCart(clientId: String, itemName: String, itemType: String, itemId: String, currencyId: String, price: Float)

    /**
     * Log Purchase event
     */
    fun logPurchase(clientId: String, itemName: String, itemType: String, itemId: String, currencyId: String, price: Float, isSuccessful: Boolean)

    /**
     * Log START_CHECKOUT event
     */
    fun logStartCheckout(clientId: String, itemName: String, itemType: String, itemId: String, currencyId: String, price: Float)

    /**
     * Log Sign Up Events
     */

    /**
     * Log LOGIN event
     */
    fun logLogin(clientId: String, loginType: String)

    /**
     * Log SIGN_UP event
     */
    fun logSignUp(clientId: String, loginType: String)

    /**
     * Log view on CONTENT event
     */
    fun logViewSection(clientId: String, sectionName: String, contentName: String)

    /**
     * Log view for profile details
     */
    fun logViewProfile(clientId: String, profileId: String)

    /**
     * Log view for gallery
     */
    fun logViewGallery(clientId: String, profileId: String)

    /**
     * Log SEARCH event
     */
    fun logSearch(clientId: String, searchParams: Map<String, String>)

    /**
     * Log view for user actions
     */
    fun logUserAction(clientId: String, actionName: String, profileId: String)
}
