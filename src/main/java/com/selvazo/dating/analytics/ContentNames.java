/*
 * String names for screens and lists whose views can be logged, grouped by area: own profile,
 * chat, ladies lists, mail folders, and one lady's profile and gallery. Each value is the same as
 * its constant name.
 */
package com.selvazo.dating.analytics;

public final class ContentNames {
    public static final String MY_PROFILE = "MY_PROFILE";

    public static final String CHAT_ONLINE = "CHAT_ONLINE";
    public static final String CHAT_ROOMS = "CHAT_ROOMS";
    public static final String CHAT_REQUESTS = "CHAT_REQUESTS";

    public static final String LADIES_ONLINE = "LADIES_ONLINE";
    public static final String LADIES_ALL = "LADIES_ALL";
    public static final String LADIES_35 = "LADIES_35";
    public static final String LADIES_FAVORITES = "LADIES_FAVORITES";

    public static final String MAIL_INBOX = "MAIL_INBOX";
    public static final String MAIL_FAVORITES = "MAIL_FAVORITES";
    public static final String MAIL_TRASH = "MAIL_TRASH";
    public static final String MAIL_BLACKLIST = "MAIL_BLACKLIST";
    public static final String MAIL_SUPPORT = "MAIL_SUPPORT";

    public static final String LADY_PROFILE = "LADY_PROFILE";
    public static final String LADY_GALLERY = "LADY_GALLERY";

    /**
     * The private constructor throws, so the class cannot be instantiated even through reflection
     * and serves only to hold constants.
     */
    private ContentNames() {
        throw new AssertionError();
    }
}
