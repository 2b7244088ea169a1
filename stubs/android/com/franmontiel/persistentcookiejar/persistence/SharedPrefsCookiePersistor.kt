// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (com.franmontiel.persistentcookiejar),
// which is not served here.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Stores each cookie in its Set-Cookie form in the "CookiePersistence" SharedPreferences, keyed by
 * name, domain and path.
 */
class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val (domain, path, setCookie) = (value as String).split("\n", limit = 3)
        Cookie.parse(HttpUrl.get("https://$domain$path"), setCookie)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) {
            // The library stores encoded cookie objects under a scheme, domain, path and name key
            // instead.
            editor.putString(key(cookie), cookie.domain() + "\n" + cookie.path() + "\n" + cookie)
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        if (cookies.isEmpty()) return
        val editor = prefs.edit()
        for (cookie in cookies) editor.remove(key(cookie))
        editor.apply()
    }

    private fun key(cookie: Cookie) = cookie.name() + "@" + cookie.domain() + cookie.path()
}
