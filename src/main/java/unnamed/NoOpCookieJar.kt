/*
 * Cookie jar that discards every response cookie and sends none with requests.
 */
package unnamed

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class NoOpCookieJar : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // No-op
    }

    override fun loadForRequest(url: HttpUrl) = emptyList<Cookie>()
}
