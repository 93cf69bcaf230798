/*
 * Declares a cookie query and load contract, with a shared no-op CookieJar exposed as DEFAULT.
 */
package unnamed

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

interface RecordSource {
    fun queryItems(url: HttpUrl): List<Cookie>

    fun loadItems(url: HttpUrl, cookies: List<Cookie>)

    companion object {
        @JvmField
        val DEFAULT: CookieJar = NoOpCookieJar()
    }
}
