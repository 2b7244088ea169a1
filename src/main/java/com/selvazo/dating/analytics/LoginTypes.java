package com.selvazo.dating.analytics;

/**
 * Login method labels for logLogin and logSignUp.
 */
public final class LoginTypes {
    public static final String LOGIN_AND_PASS = "LOGIN_AND_PASS";
    /**
     * Same value as LOGIN_AND_PASS, so the two methods can't be told apart in reports.
     */
    public static final String GOOGLE_PLUS = LOGIN_AND_PASS;

    private LoginTypes() {
        throw new AssertionError();
    }
}
