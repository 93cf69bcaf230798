/*
 * Stores cookies in memory in NetworkClientHolder.cookieStore, keyed only by host name, so all
 * paths and ports of one host share one list.
 */
package unnamed
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Cookie

/**
 * Cookie 内存存储
 *
 * 按 host 将 Cookie 保存在 [NetworkClientHolder.cookieStore] 中。
 */
class CookieJarImpl : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Replaces the host's whole list with a copy, so an empty cookie list from a response
        // clears it.
        NetworkClientHolder.cookieStore[url.host()] = cookies.toList()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = NetworkClientHolder.cookieStore[url.host()]
        return cookies ?: ArrayList()
    }
}
