/*
 * Two login method names, each string the same as its constant name; the throwing constructor
 * prevents instances.
 */
package com.selvazo.dating.analytics;

public final class LoginTypes {
    public static final String LOGIN_AND_PASS = "LOGIN_AND_PASS";
    public static final String GOOGLE_PLUS = "GOOGLE_PLUS";

    private LoginTypes() {
        throw new AssertionError();
    }
}
