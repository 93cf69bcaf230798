/*
 * Keeps JavaScript-bridge wrappers keyed by API name for one lifecycle owner and hands out the API
 * objects they provide. loadWrappers (or registerApis) finds ApiAccess services with ServiceLoader
 * and builds a matching wrapper class by reflection. It keeps the highest-level wrapper per name
 * in wrappers and publishes the supported ones into apis. registerWrappers adds wrappers from a
 * name-to-class-name map. getWrapper and getApi read only apis, and clear empties apis.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import java.util.HashMap
import java.util.ServiceLoader

/**
 * The owner is nullable and is injected into every wrapper before it is published; loadWrappers
 * registers nothing while it is null.
 */
class ApiManager(private var lifecycleOwner: LifecycleOwner?) {
    /**
     * Published name-to-wrapper map, the only map getWrapper reads.
     */
    private val apis = HashMap<String, JsApiBridge<LifecycleOwner>>()
    /**
     * Highest-level wrapper seen per API name, kept whether or not that name is supported; clear
     * leaves it intact.
     */
    private val wrappers = HashMap<String, JsApiBridge<LifecycleOwner>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : ApiAccess> getApi(name: String?): T? {
        var api: ApiAccess? = null
        try {
            api = getWrapper(name)?.provideApi()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return api as T?
    }

    @Suppress("UNCHECKED_CAST")
    fun registerWrappers(map: HashMap<String, String>?) {
        if (map == null) return
        // A failure on one entry is logged and the loop moves on to the next key.
        for (key in map.keys) {
            var ecApiName = key
            val className = map[ecApiName]
            if (className.isNullOrEmpty()) continue
            try {
                val clazz = Class.forName(className).newInstance() as JsApiBridge<LifecycleOwner>
                //  移除 `_rename`
                if (ecApiName.contains("_rename")) {
                    ecApiName = ecApiName.replace("_rename", "")
                }
                lifecycleOwner?.let { clazz.injectLifecycleOwner(it) }
                val exist = wrappers[clazz.provideApiName()]
                val lastWrapper =
                    if (exist != null && exist.provideApiLevel() > clazz.provideApiLevel()) {
                        exist
                    } else {
                        clazz
                    }
                getApis()[ecApiName] = lastWrapper
            } catch (e: Exception) {
                EmitterFactory.tag("EC_Api").log(LogFormatter.format(e.toString()))
            }
        }
    }

    fun clear() {
        apis.clear()
        lifecycleOwner = null
    }

    fun getApis(): HashMap<String, JsApiBridge<LifecycleOwner>> {
        return apis
    }

    fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwner
    }

    @Suppress("UNCHECKED_CAST")
    fun loadWrappers(supportApiNames: Set<String>?) {
        if (supportApiNames == null || supportApiNames.isEmpty()) return
        val serviceLoader = ServiceLoader.load(ApiAccess::class.java)
        //  生成所有 `AppApiWrapper`
        for (api in serviceLoader) {
            try {
                // The name comes from the service class; for example, service Foo maps to
                // com.quaralia.ec.api.wrapper.FooWrapper.
                val clazz = Class.forName(
                    "com.quaralia.ec.api.wrapper." + api.javaClass.simpleName + "Wrapper"
                ).newInstance() as JsApiBridge<LifecycleOwner>
                val exist = wrappers[clazz.provideApiName()]
                // The new wrapper replaces the recorded one only if none exists or its level is
                // strictly higher; on equal levels the existing wrapper stays.
                if ((exist == null || exist.provideApiLevel() < clazz.provideApiLevel()) && lifecycleOwner != null) {
                    clazz.injectLifecycleOwner(lifecycleOwner!!)
                    // Names outside supportApiNames are still recorded in wrappers so later level
                    // comparisons see them, but are not published.
                    if (supportApiNames.contains(clazz.provideApiName())) {
                        getApis()[clazz.provideApiName()] = clazz
                    }
                    wrappers[clazz.provideApiName()] = clazz
                } else if (exist != null && lifecycleOwner != null && supportApiNames.contains(exist.provideApiName())) {
                    getApis()[exist.provideApiName()] = exist
                }
            } catch (e: Exception) {
                EmitterFactory.tag(EcLogTag.logTag())
                    .log(LogFormatter.format(e.toString()))
            }
        }
    }

    /** The API groups a page offers: the wrappers of [supportApiNames] (see [loadWrappers]). */
    fun registerApis(supportApiNames: Set<String>?) = loadWrappers(supportApiNames)

    fun getWrapper(apiName: String?): JsApiBridge<LifecycleOwner>? {
        // Null and empty names never reach the map.
        if (apiName == null || apiName.isEmpty())
            return null
        return apis[apiName]
    }
}
