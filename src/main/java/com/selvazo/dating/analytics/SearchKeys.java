/*
 * Five search field names, each string the same as its constant name; the private constructor
 * throws, so no instance can exist.
 */
package com.selvazo.dating.analytics;

public final class SearchKeys {
    public static final String ID = "ID";
    public static final String MIN_AGE = "MIN_AGE";
    public static final String MAX_AGE = "MAX_AGE";
    public static final String NAME = "NAME";
    public static final String KEYWORDS = "KEYWORDS";

    private SearchKeys() {
        throw new AssertionError();
    }
}
