package unnamed

import java.util.concurrent.ConcurrentHashMap

/** Retrofit services on a base URL, built by [AppConfig] (null when the URL is not usable). */
object ServiceFactory {
    private val cache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun <T> create(url: String?, service: Class<T>): T? = AppConfig.createService(url, service)

    @JvmStatic
    fun <T> createService(url: String?, service: Class<T>): T? = create(url, service)

    /** One service per URL and interface, built on first use. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> createServiceCached(url: String?, service: Class<T>): T? {
        val key = url + "|" + service.name
        cache[key]?.let { return it as T }
        val created = create(url, service) ?: return null
        cache[key] = created as Any
        return created
    }
}
