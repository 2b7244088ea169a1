/*
 * Five top-level section names, each the same as its constant name; the private constructor
 * throws, so the class cannot be instantiated.
 */
package com.selvazo.dating.analytics;

public final class Sections {
    public static final String HOME = "HOME";
    public static final String CHAT = "CHAT";
    public static final String MAIL = "MAIL";
    public static final String SEARCH = "SEARCH";
    public static final String PROFILE = "PROFILE";

    private Sections() {
        throw new AssertionError();
    }
}
