/*
 * An Analytics implementation that discards every event: all ten logging methods have empty
 * bodies. getAnalytics creates the single instance lazily and is the only way to get it, because
 * the constructor is private.
 */
package com.selvazo.dating.analytics;

import java.util.Map;

public class EmptyAnalyticsImpl implements Analytics {

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built instance
     * once another thread has assigned it.
     */
    private static volatile Analytics analytics;

    public static Analytics getAnalytics() {
        if (null == analytics) {
            synchronized (EmptyAnalyticsImpl.class) {
                // This second check, inside the lock, stops two threads that both saw null above
                // from each creating an instance.
                if (null == analytics) {
                    analytics = new EmptyAnalyticsImpl();
                }
            }
        }

        return analytics;
    }

    private EmptyAnalyticsImpl() {

    }

    /**
     * All arguments are ignored, including nulls, so callers need no checks before logging through
     * this instance.
     */
    @Override
    public void logViewSection(String clientId, String sectionName, String contentName) {

    }

    @Override
    public void logViewProfile(String clientId, String profileId) {

    }

    @Override
    public void logViewGallery(String clientId, String profileId) {

    }

    @Override
    public void logUserAction(String clientId, String actionName, String profileId) {

    }

    @Override
    public void logSearch(String clientId, Map<String, String> searchParams) {

    }

    @Override
    public void logLogin(String clientId, String loginType) {

    }

    @Override
    public void logSignUp(String clientId, String loginType) {

    }

    @Override
    public void logAddToCart(String clientId, String itemName, String itemType, String itemId, String currencyId, float price) {

    }

    @Override
    public void logStartCheckout(String clientId, String itemName, String itemType, String itemId, String currencyId, float price) {

    }

    @Override
    public void logPurchase(String clientId, String itemName, String itemType, String itemId, String currencyId, float price, boolean isSuccessful) {

    }
}
