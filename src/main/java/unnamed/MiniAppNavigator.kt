package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.quaralia.ec.view.ECWebFragment

/**
 * Rules of the mini applets (pages of an applet with an appId, opened from "h5://<appId>/..."
 * urls) as the EC pages and the router use them, plus the process the container runs in and the
 * network listeners of open pages.
 */
class MiniAppNavigator private constructor() {

    /**
     * From API 28 the platform reports the name directly. Before that, the name is looked up among
     * the running processes by pid, and the package name stands in when none matches.
     */
    fun getProcessName(): String =
        if (android.os.Build.VERSION.SDK_INT >= 28) Application.getProcessName()
        else (AppContext.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }?.processName
            ?: AppContext.get().packageName

    /**
     * Only the process named exactly after the package counts, so the ":ec_alive" processes do
     * not.
     */
    fun isMainProcess(): Boolean = getProcessName() == AppContext.get().packageName

    /** A page bundled with the app or installed on the device (file:// or an "h5://<id>.local" url). */
    fun isLocalUrl(url: String?): Boolean =
        url != null && (url.startsWith("file://") || url.contains(".local"))

    /** Accepts the urls a mini applet card may point to. */
    class UrlValidator {
        fun isValid(url: String?): Boolean = isMiniAppUrl(url)
    }

    companion object {
        /**
         * The one shared instance, since the constructor is private.
         */
        @JvmStatic val instance = MiniAppNavigator()
        @JvmStatic val urlValidator = UrlValidator()

        /** Status bar handling of the pages: 10000 default, 10001 always under it, 10002 never. */
        @JvmStatic fun getStatusBarMode(): Int = 10000

        /** Tab pages of a home applet draw their own top bar. */
        @JvmStatic fun isTabToolbarVisible(): Boolean = false

        @JvmStatic fun isAppletUrl(url: String?): Boolean = url?.startsWith("h5://") == true

        @JvmStatic fun isMiniAppUrl(url: String?): Boolean = isAppletUrl(url)

        /** An applet address (h5://...), which the app opens itself rather than as a plain link. */
        @JvmStatic fun isExternal(url: String?): Boolean = isAppletUrl(url)

        /** page.open: another applet ("h5://...") opens in an activity of its own, a sub page in the same stack. */
        @JvmStatic fun shouldOpenInNewActivity(url: String?): Boolean = isAppletUrl(url)

        /** True in the keep-alive processes (":ec_alive_*") that host applets. */
        @JvmStatic fun isMiniAppProcess(): Boolean = instance.getProcessName().contains(":ec_alive")

        /** The page shows an applet (it has an appId and is not a plain web address). */
        @JvmStatic fun isMiniApp(fragment: ECWebFragment?): Boolean {
            fragment ?: return false
            val url = fragment.getPageUrl()
            // Needs a non-empty appId and a URL that does not start with http; a null URL counts
            // as not http.
            return !fragment.appId.isNullOrEmpty() && url?.startsWith("http") != true
        }

        /** The back / home capsule shows on the applet pages that are not the first of their stack. */
        @JvmStatic fun isAuxiliaryEnabled(fragment: ECWebFragment?): Boolean = isMiniApp(fragment)

        /** The applet's config asks for the GPS signal in the toolbar. */
        @JvmStatic fun isGpsEnabled(fragment: ECWebFragment?): Boolean =
            fragment?.viewModel?.configLiveData?.value?.window?.navigationBarGPSStyle == "open"

        /** A page's params as a Bundle: strings, numbers and booleans as such, objects as JSON text. */
        @JvmStatic fun jsonToBundle(json: JsonObject?): Bundle = Bundle().apply {
            // Numbers go in as their text, so 3 becomes "3". Nested objects and arrays go in as
            // JSON text.
            json?.entrySet()?.forEach { (k, v) ->
                when {
                    v == null || v.isJsonNull -> putString(k, null)
                    v.isJsonPrimitive && v.asJsonPrimitive.isBoolean -> putBoolean(k, v.asBoolean)
                    v.isJsonPrimitive -> putString(k, v.asString)
                    else -> putString(k, v.toString())
                }
            }
        }

        /**
         * Listeners by key, in registration order. Registering again with the same key replaces
         * the earlier listener.
         */
        private val netListeners = LinkedHashMap<String, (HashMap<String, Int>) -> Unit>()
        private var netCallback: ConnectivityManager.NetworkCallback? = null
        private val main = Handler(Looper.getMainLooper())

        /**
         * [listener] gets {"isConnected": 0|1, "networkType": 0 none, 1 wifi, 2 mobile, 3 other}
         * whenever the network changes, until [unregisterNetListener] with the same [key].
         */
        @JvmStatic fun registerNetListener(key: String, listener: (HashMap<String, Int>) -> Unit) {
            netListeners[key] = listener
            // Only the first listener creates the system callback; later ones just join the map.
            if (netCallback != null) return
            val cm = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
            netCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = notifyNet(cm)
                override fun onLost(network: Network) = notifyNet(cm)
            }
            // A registration failure is caught here.
            runCatching { cm.registerDefaultNetworkCallback(netCallback!!) }
        }

        @JvmStatic fun unregisterNetListener(key: String) {
            netListeners.remove(key)
            // The system callback stays until the map is empty. It is then unregistered and
            // cleared, so the next register creates a new one.
            if (netListeners.isEmpty()) netCallback?.let {
                runCatching {
                    (AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
                }
                netCallback = null
            }
        }

        private fun notifyNet(cm: ConnectivityManager) {
            val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
            // For example, wifi gives type 1 with isConnected 1, and no active network gives type
            // 0 with isConnected 0.
            val type = when {
                caps == null -> 0
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
                else -> 3
            }
            val state = hashMapOf("isConnected" to if (type == 0) 0 else 1, "networkType" to type)
            // Listeners run on the main thread over a copy of the map's values, so a listener may
            // unregister while it is being called. Each listener gets its own copy of the state.
            main.post { netListeners.values.toList().forEach { it(HashMap(state)) } }
        }
    }
}
