/*
 * Holds the event registry a page's script uses. register records the callback port for an event
 * name, and fire, called from native code, builds a success message and runs that port's callback
 * in the WebView on the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.quaralia.ejs.jsbridge.JSBridge
import org.json.JSONObject
import java.lang.ref.WeakReference

/** Native side of an EJS page: the events its script listens to ([eventBridge]). */
class EjsWebController(view: WebView) {
    @JvmField val eventBridge = EventBridge(view)

    /**
     * Events the page registered ("OnClickNbBack", "OnClickNbRight", "OnClickNbTitle", ...) with
     * the port of their callback; firing one calls it with the event data, the callback staying
     * registered.
     */
    class EventBridge(view: WebView) {
        // Held weakly, so an event fired after the WebView is gone does nothing.
        private val view = WeakReference(view)
        // One port per event name; registering the same name again replaces its port.
        private val ports = HashMap<String, String>()
        private val main = Handler(Looper.getMainLooper())

        fun register(name: String, port: String) { ports[name] = port }
        fun unregister(name: String) { ports.remove(name) }
        fun hasEvent(name: String): Boolean = ports.containsKey(name)

        fun onClickNbBack() = fire("OnClickNbBack", null)

        fun fire(name: String, data: Map<String, Any?>?) {
            // An event the page never registered is dropped without error.
            val port = ports[name] ?: return
            // Null data becomes an empty "result" object, and "keep" true tells the bridge to
            // leave the callback registered.
            val message = JSONObject().put("code", 1).put("msg", "").put("result", JSONObject(data.orEmpty())).put("keep", true)
            // Posted to the main looper because WebView calls must run on its UI thread.
            main.post { view.get()?.evaluateJavascript(JSBridge.callbackScript(port, message.toString()), null) }
        }
    }
}
