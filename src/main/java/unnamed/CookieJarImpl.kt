package unnamed

/**
 * Cookie 内存存储
 *
 * 按 host 将 Cookie 保存在 [NetworkClientHolder.cookieStore] 中。
 */
class CookieJarImpl : RecordSource {

    override fun loadItems(url: HttpUrlRef, cookies: List<CookieEntry>) {
        // Replaces the host's whole list with a copy of cookies.
        NetworkClientHolder.cookieStore[url.i()] = cookies.toList()
    }

    override fun queryItems(url: HttpUrlRef): List<CookieEntry> {
        val cookies = NetworkClientHolder.cookieStore[url.i()]
        // Unknown hosts get an empty list.
        return cookies ?: ArrayList()
    }
}
