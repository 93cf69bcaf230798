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
}
