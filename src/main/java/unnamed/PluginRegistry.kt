/*
 * Maps dotted plugin.provider.action keys to operation wrappers and routes calls to them.
 * loadPlugins builds every listed wrapper once by reflection. registerWrapper then stores it, lets
 * the later of two equal-level wrappers win, and records the plugin name for hasPlugin.
 * dispatchAsync and invokeSync look a wrapper up under the instance lock and call it after the
 * lock is released. All table access is synchronized on the single shared instance.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject

/**
 * Table of "plugin.provider.action" -> OperationWrapper used by PluginRouter. [loadPlugins]
 * registers the generated wrappers of [WRAPPERS]: each one's operation is the type of its
 * `operation` property, created here and injected; the plugin name is the operation's
 * providePluginName().
 */
class PluginRegistry private constructor() {

    /**
     * One wrapper per full key: plugin "sso", provider "server" and action "login" give
     * "sso.server.login".
     */
    private val wrappers = HashMap<String, OperationWrapper<Context>>()
    /**
     * Names of plugins that have had at least one action registered, answered by hasPlugin.
     */
    private val plugins = HashSet<String>()
    /**
     * True once loadPlugins has run; later calls return at once.
     */
    private var loaded = false

    @Synchronized
    fun loadPlugins() {
        if (loaded) return
        // Set before the loop, so a wrapper that fails here is not retried by a later call.
        loaded = true
        WRAPPERS.forEach { name ->
            try {
                // Each wrapper needs a no-argument constructor. The operation class is taken from
                // the declared type of the wrapper's operation field, not from a second list of
                // names.
                @Suppress("UNCHECKED_CAST")
                val wrapper = Class.forName(name).getDeclaredConstructor().newInstance() as OperationWrapper<Context>
                @Suppress("UNCHECKED_CAST")
                val operation = wrapper.javaClass.getDeclaredField("operation").type
                    .getDeclaredConstructor().newInstance() as PluginOperation<Context>
                wrapper.injectOperation(operation)
                // The plugin name comes from the operation, while the provider and action names
                // come from the wrapper.
                registerWrapper(operation.providePluginName(), wrapper.provideProviderName(), wrapper.provideOperationName(), wrapper)
            } catch (e: Throwable) {
                // A wrapper whose class or operation is missing or fails to start is left out.
                Log.w(TAG, "plugin wrapper $name not loaded", e)
            }
        }
    }

    /**
     * True only after loadPlugins or a direct registerWrapper has added some action for that
     * plugin.
     */
    @Synchronized
    fun hasPlugin(pluginName: String): Boolean = pluginName in plugins

    @Synchronized
    fun registerWrapper(pluginName: String, providerName: String, actionName: String, wrapper: OperationWrapper<Context>) {
        val key = "$pluginName.$providerName.$actionName"
        val old = wrappers[key]
        // Equal levels let the later registration win. Generic level 1 followed by NQT level 1
        // leaves NQT; NQT level 2 followed by generic level 1 keeps NQT.
        if (old == null || wrapper.provideWrapperLevel() >= old.provideWrapperLevel()) wrappers[key] = wrapper
        // Recorded even when this wrapper lost to an existing one, since the plugin still has the
        // key.
        plugins.add(pluginName)
    }

    @Synchronized
    private fun find(plugin: String, provider: String, action: String) = wrappers["$plugin.$provider.$action"]

    /** Runs the action on the calling thread; a missing action or a throwing one goes to [onError]. */
    fun dispatchAsync(
        context: Context?, plugin: String, provider: String, action: String, pluginName: String?,
        data: MutableMap<String, String>?, param: Any?,
        onResponse: (JsonObject?) -> Unit, onError: (Exception) -> Unit
    ) {
        // The lookup holds the lock only briefly, and the action runs unlocked, so other threads
        // can register or look up while it runs.
        val wrapper = find(plugin, provider, action)
            ?: return onError(IllegalStateException("plugin not found: $plugin.$provider.$action"))
        try {
            wrapper.asyncInvoke(context, pluginName, data, param, onResponse, onError)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /** The action's answer, or null when no such action is registered; failures are thrown. */
    fun invokeSync(
        context: Context?, plugin: String, provider: String, action: String, pluginName: String?,
        data: MutableMap<String, String>?, param: Any?
    ): JsonObject? = find(plugin, provider, action)?.syncInvoke(context, pluginName, data, param)

    companion object {
        private const val TAG = "PluginRegistry"

        /** The generated wrappers (com.quaralia.plugin.wrapper.<Plugin><Operation>FastWrapper).
         * Project wrappers (NQT*) come after the generic ones of the same path, which they replace. */
        private val WRAPPERS = listOf(
            "ArcfaceArcfacePluginOperationFastWrapper",
            "ContactContactLocalPluginOperationFastWrapper",
            "ContactContactRx2ServerPluginOperationFastWrapper",
            "ContactNQTRx2ServerOperationFastWrapper",
            "DailyrecordsRecordLocalPluginOperationFastWrapper",
            "EjsEjsPagePluginOperationFastWrapper",
            "EpointpushEpointPushPluginOperationFastWrapper",
            "MessageMessageLocalPluginOperationFastWrapper",
            "MessageMessageServerPluginOperationFastWrapper",
            "SmSmPluginOperationFastWrapper",
            "SsoSsoLocalPluginOperationFastWrapper",
            "SsoSsoServerPluginOperationFastWrapper",
            "SsoNQTSsoRx2ServerOperationFastWrapper",
            "UiUIProviderPluginOperationFastWrapper",
            "WorkplatformWplCallbackPluginOperationFastWrapper",
            "WorkplatformWplPagePluginOperationFastWrapper",
            "WorkplatformWplServerPluginOperationFastWrapper",
        ).map { "com.quaralia.plugin.wrapper.$it" }

        // Created eagerly with the companion object; lookups find nothing until loadPlugins or
        // registerWrapper has filled the table.
        private val instance = PluginRegistry()

        @JvmStatic
        fun getInstance(): PluginRegistry = instance
    }
}
