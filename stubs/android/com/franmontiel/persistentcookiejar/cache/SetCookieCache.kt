// Stand-in for PersistentCookieJar's SetCookieCache (com.franmontiel.persistentcookiejar), which is
// not served here.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * The jar's cookies in memory; a cookie replaces the one with the same name, domain and path.
 */
class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        // The library's key also counts the secure and host-only flags.
        for (cookie in newCookies) cookies[cookie.name() + "@" + cookie.domain() + cookie.path()] = cookie
    }

    /** Removes the cookies past their expiry and returns them. */
    fun removeExpired(): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cookies.values.filter { it.expiresAt() < now }
        cookies.values.removeAll(expired)
        return expired
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.iterator()
}
