package unnamed

import java.util.ServiceLoader

/**
 * Service Provider搜索器
 */
object ServiceLocator {
    /**
     * The cache is keyed by class name and holds only successful lookups, so a missing provider is
     * searched for again on every call.
     */
    private val serviceCache = hashMapOf<String, ServiceContract>()

    @JvmStatic
    fun <T : ServiceContract> getService(tClass: Class<T>): T? {
        if (serviceCache.containsKey(tClass.name)) {
            return serviceCache[tClass.name] as T
        }
        val service = ServiceLoader.load(tClass)
        var instance: T? = null
        service.iterator().run {
            // Only the first provider found is used. Any others are ignored.
            if (hasNext()) instance = next()
        }
        instance?.run {
            serviceCache[tClass.name] = this
        }
        return instance
    }

    /**
     * Same lookup as [getService]. A missing provider still comes back as null (Java callers test
     * for it); the result is typed T so that Kotlin callers whose provider is registered use it directly.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    operator fun <T : ServiceContract?> get(tClass: Class<T & Any>): T = getService(tClass) as T

    @JvmStatic
    fun <T : ServiceContract> getOrNull(tClass: Class<T>): T? = getService(tClass)
}
