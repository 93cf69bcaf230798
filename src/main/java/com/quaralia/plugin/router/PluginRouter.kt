/*
 * Routes calls addressed by plugin, provider and action names to handlers held in PluginRegistry,
 * through one process-wide router instance. init first loads the registry's plugins and then runs
 * startup classes named in a string-array resource. registerProvider adapts each PluginMethod of a
 * BaseActionRegistry into an OperationWrapper stored in the registry. The asynchronous entry
 * points all funnel into invokeInternal, which checks the names and maps registry errors onto
 * ResponseCallback.onFailure; invokeSync instead throws. A "method" entry in the data map travels
 * separately as pluginName.
 */
package com.quaralia.plugin.router

import android.app.Application
import android.content.Context
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import unnamed.ResponseException
import unnamed.BaseActionRegistry
import unnamed.Operation
import unnamed.OperationWrapper
import unnamed.PluginApplicationLogic
import unnamed.PluginMethod
import unnamed.PluginRegistry
import unnamed.ResponseCallback

class PluginRouter {

    /**
     * Keyed "plugin.provider"; a later registration under the same pair replaces the earlier one.
     */
    private val providers = hashMapOf<String, BaseActionRegistry>()

    /**
     * A Kotlin object is initialised on first access, so the router is built lazily, once, under
     * JVM class-initialisation locking.
     */
    private object SingletonHolder {
        private val router = PluginRouter()

        fun getRouter() = router

    }

    companion object {
        @JvmStatic
        fun getInstance(): PluginRouter {
            return SingletonHolder.getRouter()
        }
    }

    /**
     * Registry plugins load before the resource-listed classes, so their onCreate can already see
     * them.
     */
    fun init(application: Application) {
        PluginRegistry.getInstance().loadPlugins()
        loadPlugins(application)
    }

    private fun loadPlugins(application: Application) {
        // getIdentifier returns 0 when the app defines no such array, which skips the whole step.
        val id = application.resources
            .getIdentifier("plugin_provider", "array", application.packageName)
        if (id > 0) {
            val providerApplicationList = application.resources.getStringArray(id)
            providerApplicationList.forEach {
                try {
                    val providerApplicationClass = Class.forName(it)
                    // Needs a public no-argument constructor; classes that are not
                    // PluginApplicationLogic are created and then dropped.
                    val providerApplicationInterface = providerApplicationClass.newInstance()
                    if (providerApplicationInterface is PluginApplicationLogic) {
                        providerApplicationInterface.application = application
                        providerApplicationInterface.onCreate()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun registerProvider(pluginName: String, providerName: String, provider: BaseActionRegistry) {
        // Wrappers are added only for a plugin the registry does not already know, yet the
        // provider is stored below in every case.
        if (!PluginRegistry.getInstance().hasPlugin(pluginName)) {
            provider.mActions.forEach {
                val actionName = it.key
                val action = it.value
                val operation = convertOperationWrapper(providerName, actionName, action)
                PluginRegistry.getInstance()
                    .registerWrapper(pluginName, providerName, actionName, operation)
            }
        }
        providers["$pluginName.$providerName"] = provider
    }

    private fun convertOperationWrapper(
        providerName: String,
        actionName: String,
        action: PluginMethod
    ): OperationWrapper<Context> {
        return object : OperationWrapper<Context> {
            override fun provideOperationName(): String = actionName

            override fun provideProviderName(): String = providerName

            /**
             * Every generated wrapper reports level 0 and ignores injectOperation.
             */
            override fun provideWrapperLevel(): Int {
                return 0
            }

            override fun injectOperation(operation: Operation<Context>) {
            }


            override fun asyncInvoke(
                context: Context?,
                pluginName: String?,
                data: MutableMap<String, String>?,
                ext: Any?,
                onResponse: ((JsonObject?) -> Unit)?,
                onError: ((Exception) -> Unit)?
            ) {
                // The caller's map is copied, so putting pluginName under "method" never changes
                // it; a null map becomes an empty one.
                val newData = (data?.toMutableMap() ?: hashMapOf()).apply {
                    pluginName?.let { put("method", it) }
                }
                val callback = object : ResponseCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        onResponse?.invoke(data)
                    }

                    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                        // A null message becomes an empty string, and code and data are kept
                        // inside ResponseException for invokeInternal to unpack.
                        onError?.invoke(ResponseException(code, message.orEmpty(), data))
                    }
                }
                // A non-null ext selects the four-argument invoke overload.
                if (ext != null) {
                    action.invoke(context, newData, ext, callback)
                } else {
                    action.invoke(context, newData, callback)
                }
            }

            override
            fun syncInvoke(
                context: Context?,
                pluginName: String?,
                data: MutableMap<String, String>?,
                ext: Any?
            ): JsonObject? {
                var result: JsonObject? = null
                // Despite its name, this is set to true once a success has been taken or the wait
                // has ended, after which the callback ignores any further responses.
                var timeoutException = false
                var exceptionMessage: String? = null
                val countDownLatch = CountDownLatch(1)
                val newData = (data?.toMutableMap() ?: hashMapOf()).apply {
                    pluginName?.let { put("method", it) }
                }
                val callback = object : ResponseCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        if (!timeoutException) {
                            result = data
                            timeoutException = true
                            countDownLatch.countDown()
                        }
                    }

                    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                        if (!timeoutException) {
                            // A failure releases the latch but leaves the flag false, so the check
                            // after the wait throws with this message.
                            exceptionMessage = message ?: "invoke failed"
                            countDownLatch.countDown()
                        }
                    }
                }
                if (ext != null) {
                    action.invoke(context, newData, ext, callback)
                } else {
                    action.invoke(context, newData, callback)
                }

                // Waits at most 1500 ms. A success at 200 ms returns its result; a failure throws
                // Exception(message); silence for the whole wait throws TimeoutException.
                countDownLatch.await(1500, TimeUnit.MILLISECONDS)
                // No successful response arrived: report the failure message, or a timeout if there is none
                if (!timeoutException) {
                    timeoutException = true
                    throw if (exceptionMessage.isNullOrEmpty()) TimeoutException()
                    else Exception(exceptionMessage)
                }
                return result
            }
        }
    }

    fun invokeAction(
        context: Context?,
        plugin: String?,
        provider: String?,
        action: String?,
        callback: ResponseCallback<in JsonObject>?
    ) {
        invokeInternal(context, plugin, provider, action, null, null, callback)
    }

    fun invokeWithData(
        context: Context?,
        plugin: String?,
        provider: String?,
        action: String?,
        data: Any?,
        callback: ResponseCallback<in JsonObject>?
    ) {
        // runCatching covers both toStringMap and the call itself. When conversion throws, for
        // example because data is a JsonObject, the call is repeated with data passed as param and
        // no map.
        val success = runCatching {
            invokeInternal(context, plugin, provider, action, toStringMap(data), null, callback)
        }.isSuccess
        if (!success) {
            invokeInternal(context, plugin, provider, action, null, data, callback)
        }
    }

    fun invokeWithMap(
        context: Context?,
        plugin: String,
        provider: String,
        action: String,
        data: MutableMap<String, String>?,
        callback: ResponseCallback<in JsonObject>?
    ) {
        invokeInternal(context, plugin, provider, action, data, null, callback)
    }

    private fun invokeInternal(
        context: Context?,
        plugin: String?,
        provider: String?,
        action: String?,
        data: MutableMap<String, String>?,
        param: Any?,
        callback: ResponseCallback<in JsonObject>?
    ) {
        // An empty or null name is reported through the callback with code -1 rather than thrown.
        if (plugin.isNullOrEmpty() || provider.isNullOrEmpty() || action.isNullOrEmpty()) {
            callback?.onFailure(-1, "invalid plugin: $plugin.$provider.$action", null)
            return
        }
        // The "method" entry is sent on as pluginName, and the wrapper from
        // convertOperationWrapper writes whatever pluginName it receives back under that key.
        val pluginName = data?.get("method")
        PluginRegistry.getInstance().dispatchAsync(
            context,
            plugin,
            provider,
            action,
            pluginName,
            data,
            param,
            onResponse = {
                callback?.onResponse(it)
            },
            onError = {
                if (it is ResponseException) {
                    // Codes from ResponseException pass through unchanged, and its data is kept
                    // only when it is a JsonObject; any other exception becomes code -1 with no
                    // data.
                    callback?.onFailure(it.code, it.message, it.data as? JsonObject)
                } else {
                    callback?.onFailure(-1, it.message, null)
                }
            }
        )
    }

    /** [params] of any values, each passed as its text (a JSON object as its JSON). */
    @JvmName("invokeByPathAny")
    fun invokeByPath(context: Context?, path: String, params: Map<String, *>?, callback: ResponseCallback<in JsonObject>?) =
        invokeByPath(context, path, params?.mapValues { (_, v) -> v as? String ?: v?.toString() ?: "" }?.toMutableMap(), callback)

    fun invokeByPath(
        context: Context?,
        path: String,
        params: MutableMap<String, String>?,
        callback: ResponseCallback<in JsonObject>?
    ) {
        // A parse error, or anything invokeInternal throws, reaches the callback as code -1.
        runCatching {
            val (plugin, provider, action) = parsePath(path)
            invokeInternal(context, plugin, provider, action, params, null, callback)
        }.onFailure {
            callback?.onFailure(-1, it.message, null)
        }
    }

    @Throws(IllegalArgumentException::class)
    private fun parsePath(path: String): Triple<String, String, String> {
        // "a.b.c" gives (a, b, c); "a.b", "a..c" and "a.b.c.d" each throw.
        return path.split(".").let { pathSegment ->
            if (pathSegment.size != 3) throw IllegalArgumentException("illegal path: $path")
            val plugin = pathSegment[0]
            val provider = pathSegment[1]
            val action = pathSegment[2]
            if (plugin.isEmpty() || provider.isEmpty() || action.isEmpty()) {
                throw IllegalArgumentException("illegal path: $path")
            }
            Triple(plugin, provider, action)
        }
    }

    fun invokeSync(
        context: Context?,
        plugin: String?,
        provider: String?,
        action: String?,
        data: MutableMap<String, String>?,
        param: Any?
    ): JsonObject? {
        if (plugin.isNullOrEmpty() || provider.isNullOrEmpty() || action.isNullOrEmpty()) {
            // Unlike invokeInternal, a bad name here is thrown to the caller because there is no
            // callback.
            throw IllegalArgumentException("invalid plugin: $plugin.$provider.$action", null)
        }
        val pluginName = data?.get("method")
        return PluginRegistry.getInstance().invokeSync(
            context,
            plugin,
            provider,
            action,
            pluginName,
            data,
            param
        )
    }

    @Throws(IllegalArgumentException::class)
    private fun toStringMap(data: Any?): HashMap<String, String> {
        // A null input gives an empty map. A HashMap, including a LinkedHashMap, contributes only
        // its String-to-String entries. Any other type, even another Map such as TreeMap, throws.
        return HashMap<String, String>().also { r ->
            if (data == null) {
                return@also
            } else if (data is HashMap<*, *>) {
                data.entries.forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    if (key is String && value is String) {
                        r[key] = value
                    } else {
                        val lostParam = "param lost >> key: ${entry.key}, value: ${entry.value}"
                    }
                }
            } else {
                throw IllegalArgumentException("illegal param >> $this")
            }
        }
    }
}
