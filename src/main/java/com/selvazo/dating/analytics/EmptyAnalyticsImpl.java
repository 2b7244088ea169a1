package com.selvazo.dating.analytics;

import java.util.Map;

/**
 * Analytics that records nothing. Every log method is a deliberate no-op, so callers can log
 * unconditionally without null checks.
 */
public class EmptyAnalyticsImpl implements Analytics {

    /**
     * Volatile is required for the double-checked lock below, so no thread sees a half-built
     * instance.
     */
    private static volatile Analytics analytics;

    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static Analytics getAnalytics() {
        if (null == analytics) {
            synchronized (EmptyAnalyticsImpl.class) {
                if (null == analytics) {
                    analytics = new EmptyAnalyticsImpl();
                }
            }
        }

        return analytics;
    }

    /**
     * Private, so getAnalytics() is the only way to get an instance.
     */
    private EmptyAnalyticsImpl() {

    }

    @Override
    public void logViewSection(String screenName, String screenClass, String section) {

    }

    @Override
    public void logViewProfile(String type, String id) {

    }

    @Override
    public void logViewGallery(String type, String id) {

    }

    @Override
    public void logUserAction(String type, String action, String itemName) {

    }

    @Override
    public void logSearch(String key, Map<String, String> params) {

    }

    @Override
    public void logLogin(String method, String userId) {

    }

    @Override
    public void logSignUp(String method, String login) {

    }

    @Override
    public void logAddToCart(String id, String name, String section, String category, String currency, float price) {

    }

    @Override
    public void logStartCheckout(String id, String name, String section, String category, String currency, float price) {

    }

    @Override
    public void logPurchase(String id, String name, String section, String category, String currency, float price, boolean first) {

    }
}
