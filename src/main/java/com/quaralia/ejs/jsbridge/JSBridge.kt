/*
 * Routes page-script calls to native modules and returns their answers. The registry maps module
 * names to classes and is filled on first use: the built-in list first, then ServiceLoader
 * entries. handlePrompt matches the prompt text, answers the prompt at once and hands the parts to
 * call. call builds a fresh module instance on the main thread for every call and checks the
 * method list before running it. Every answer, success or failure, goes back through a Callback to
 * the port the script chose.
 */
package com.quaralia.ejs.jsbridge

import android.os.Handler
import android.os.Looper
import android.net.Uri
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.quaralia.ejs.api.AudioApi
import com.quaralia.ejs.api.AuthApi
import com.quaralia.ejs.api.CardApi
import com.quaralia.ejs.api.DeviceApi
import com.quaralia.ejs.api.EventApi
import com.quaralia.ejs.api.MiniH5Api
import com.quaralia.ejs.api.StorageApi
import com.quaralia.ejs.api.StreamApi
import com.quaralia.ejs.api.UIApi
import com.quaralia.ejs.view.webview.EJSWebView
import org.json.JSONObject
import unnamed.Host
import java.util.ServiceLoader

/**
 * The EJS bridge. A page script calls a native module with
 * `prompt("EpointJSBridge://{module}:{port}/{method}?{json params}")` (see [handlePrompt]); the
 * answer goes to `JSBridge._handleMessageFromNative({"responseId": port, "responseData":
 * {"code", "msg", "result"}})`. Pages without the EJS script library get [SCRIPT] (injected when a
 * page has loaded), which defines that entry point and `ejs.call(module, method, params,
 * callback)`. The built-in modules are device, storage, stream, audio, auth, card, ui, miniH5 and
 * event; implementations listed in META-INF/services/com.quaralia.ejs.jsbridge.IBridgeImpl add
 * modules or replace a built-in one with a subclass of it (under the RegisterName they inherit).
 */
object JSBridge {
    /**
     * Calls are always posted here, so a call runs after handlePrompt has returned.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Insertion-ordered, and each name maps to exactly one class.
     */
    private val modules = LinkedHashMap<String, Class<out IBridgeImpl>>()

    const val SCHEME = "EpointJSBridge://"
    /**
     * The groups are module, port and method, each of word characters and possibly empty, then
     * everything after an optional '?' as parameters. DOT_MATCHES_ALL lets parameters that contain
     * line breaks match. For example, the scheme followed by ui:171/toast?{"a":1} gives ui, 171,
     * toast and {"a":1}.
     */
    private val CALL = Regex("^EpointJSBridge://(\\w*):(\\w*)/(\\w*)\\??(.*)$", RegexOption.DOT_MATCHES_ALL)

    /** The page side, for pages without the EJS script library. */
    const val SCRIPT = "(function(){if(window.JSBridge&&window.JSBridge._handleMessageFromNative)return;var cbs={},seq=0;" +
        "window.JSBridge={_handleMessageFromNative:function(r){var d=r.responseData||{},cb=cbs[r.responseId];" +
        "if(cb&&!d.keep)delete cbs[r.responseId];if(cb){try{cb(d.code==1?null:d.msg,d.result,d)}catch(e){console.error(e)}}}};" +
        "window.ejs=window.ejs||{};window.ejs.call=function(m,f,p,cb){var port=''+(++seq)+Date.now();if(cb)cbs[port]=cb;" +
        "prompt('$SCHEME'+m+':'+port+'/'+f+'?'+JSON.stringify(p||{}))};" +
        "document.dispatchEvent(new Event('ejsready'))})();"

    /**
     * Built-ins register first, so a listed subclass of one replaces it and an unrelated listed
     * class with the same name is refused. hasNext and next are each guarded: a broken service
     * entry is skipped, and a failing hasNext ends the loop without failing the object's
     * initialisation.
     */
    init {
        listOf(DeviceApi::class.java, StorageApi::class.java, StreamApi::class.java, AudioApi::class.java, AuthApi::class.java,
            CardApi::class.java, UIApi::class.java, MiniH5Api::class.java, EventApi::class.java).forEach { register(it) }
        val listed = ServiceLoader.load(IBridgeImpl::class.java).iterator()
        while (runCatching { listed.hasNext() }.getOrDefault(false)) {
            try {
                register(listed.next().javaClass)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /** Registers a module under its RegisterName; a subclass of the module already there replaces it. */
    @JvmStatic
    fun register(module: Class<out IBridgeImpl>) {
        // A class without a readable String RegisterName is skipped.
        val name = nameOf(module) ?: return
        val old = modules[name]
        // Example: with DeviceApi under "device", a subclass of DeviceApi takes its place, but any
        // other class naming itself "device" is ignored. Registering the same class again keeps
        // it.
        if (old == null || old.isAssignableFrom(module)) modules[name] = module
    }

    @JvmStatic
    fun register(name: String, module: Class<out IBridgeImpl>) {
        // Overwrites unconditionally, unlike the single-argument register.
        modules[name] = module
    }

    /**
     * Reads the public static field by reflection. When it is missing or unreadable, a CardApi
     * class or subclass still gets the name "card".
     */
    private fun nameOf(module: Class<*>): String? = try {
        module.getField("RegisterName").get(null) as? String
    } catch (e: Exception) {
        if (CardApi::class.java.isAssignableFrom(module)) "card" else null
    }

    /**
     * Runs a bridge call a page made through prompt(): true when [message] was one (the prompt
     * is then answered at once; the call's answer goes to its callback).
     */
    @JvmStatic
    fun handlePrompt(host: Host, view: EJSWebView, message: String?, result: JsPromptResult?): Boolean {
        // Any other prompt text returns false, so the caller can fall back to the ordinary prompt
        // handling.
        val match = message?.let { CALL.find(it) } ?: return false
        // The prompt is confirmed with an empty string before anything runs, because the answer
        // arrives later through the callback script, not as the prompt's return value.
        result?.confirm("")
        val (module, port, method, params) = match.destructured
        // Parameters come as JSON text, or URL-encoded JSON.
        call(host, view, module, method, if (params.isEmpty() || params.trimStart().startsWith("{")) params else Uri.decode(params), port)
        return true
    }

    /** A chrome client that only serves the bridge, for hosts without one of their own. */
    @JvmStatic
    fun chromeClient(host: Host, view: EJSWebView): WebChromeClient = object : WebChromeClient() {
        // Prompts that are not bridge calls go to the default handling, so ordinary prompt()
        // dialogs still work.
        override fun onJsPrompt(v: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
            handlePrompt(host, view, message, result) || super.onJsPrompt(v, url, message, defaultValue, result)
    }

    /** Script handing [message] to the page callback of [port]. */
    @JvmStatic
    fun callbackScript(port: String?, message: String): String =
        "window.JSBridge&&JSBridge._handleMessageFromNative({\"responseId\":${JSONObject.quote(port.orEmpty())},\"responseData\":$message})"

    /** Runs method [method] of [module] on the main thread. */
    @JvmStatic
    fun call(host: Host, view: EJSWebView, module: String?, method: String?, params: String?, port: String?) {
        // The callback is built before posting, so even an unknown module gets an answer at its
        // port.
        val callback = Callback(view, port)
        main.post {
            // Each call gets a new instance through the no-argument constructor. A class that
            // cannot be instantiated is reported like an unknown module.
            val impl = modules[module]?.let { runCatching { it.newInstance() }.getOrNull() }
            when {
                impl == null -> callback.applyFail("module $module not found")
                // Only names listed by provideMethodNames run. A page asking for ui.foo gets
                // "method ui.foo not found".
                method == null || !impl.provideMethodNames().contains(method) -> callback.applyFail("method $module.$method not found")
                else -> try {
                    // Empty or null parameters become {}. Malformed JSON throws here and is
                    // reported through the callback like any exception from the module.
                    impl.callMethod(method, host, view, JSONObject(params.takeUnless { it.isNullOrEmpty() } ?: "{}"), callback)
                } catch (e: Exception) {
                    // An exception without a message reports its toString, which for a bare
                    // NullPointerException is its class name.
                    callback.applyFail(e.message ?: e.toString())
                }
            }
        }
    }
}
