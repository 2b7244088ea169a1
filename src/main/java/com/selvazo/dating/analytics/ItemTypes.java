/*
 * Two item type strings, each the same as its constant name; the class cannot be instantiated.
 */
package com.selvazo.dating.analytics;

public final class ItemTypes {
    public static final String CREDITS = "CREDITS";
    public static final String DISCOUNT = "DISCOUNT";

    private ItemTypes() {
        throw new AssertionError();
    }
}
