// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which is not served here:
// a small cookie jar written from the app's one call, not the library's code.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies the server sets, session cookies included, in memory and in
 * SharedPreferences, so a new jar (after a restart) sends the same session. Expired cookies are
 * dropped from both.
 */
class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : CookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        // The library persists only cookies with an expiry; this stub also stores session cookies.
        persistor.saveAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        persistor.removeAll(cache.removeExpired())
        return cache.filter { it.matches(url) }
    }
}
