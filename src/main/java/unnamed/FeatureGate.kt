/*
 * Static checks on ec pages and addresses, based only on string prefixes, suffixes and query
 * parameters; a null or empty address gives false in the boolean checks. Switch reads a flag from
 * PrefsStore on every call. reset clears the template function map of ECAppletStorageApi.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.view.ECWebFragment

/**
 * How the ec module tells its pages apart: mini-apps (an appId) from online H5 pages, mini-app
 * addresses (h5://<appId>/...) and Weex bundles (.js) from web addresses, and which pages hide
 * the back button (query parameter ec_hideback=1).
 */
object FeatureGate {

    /** A switch kept in [PrefsStore]; on unless set to "0". */
    class Switch(private val key: String) {
        /**
         * Only a stored "0" turns the switch off, and since the value is read on every call, a
         * change applies at once.
         */
        fun isEnabled(): Boolean = PrefsStore.getString(key) != "0"
    }

    /** Skeleton screens while Weex cards load. */
    @JvmField val skeletonEnabled = Switch("ec_weex_skeleton")

    /** A mini-app address, split into the mini-app it belongs to ([key]) and the rest. */
    class Entrance(val url: String) {
        /** The appId of h5://<appId>/..., else the address without its query; "" when empty. */
        fun key(): String =
            if (url.startsWith("h5://")) url.removePrefix("h5://").substringBefore('/').substringBefore('?')
            else url.substringBefore('?')
    }

    /**
     * A null address becomes "".
     */
    @JvmStatic fun parse(url: String?): Entrance = Entrance(url.orEmpty())

    @JvmStatic
    fun isMiniProgram(owner: LifecycleOwner?): Boolean = owner is ECWebFragment && !owner.appId.isNullOrEmpty()

    /** An online H5 page: no appId and an http(s) address. */
    @JvmStatic
    fun isOnlinePage(fragment: ECWebFragment): Boolean =
        fragment.appId.isNullOrEmpty() && fragment.getPageUrl()?.startsWith("http") == true

    /** A mini-app address (h5://). */
    @JvmStatic fun isWebUrl(url: String?): Boolean = url?.startsWith("h5://") == true

    /** A Weex bundle: a .js address or a Weex mini-app (weex-<id> / <id>.weex). */
    @JvmStatic
    fun isWeexUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // The query and fragment are cut off first, so "card.js?v=2" and "card.js#top" both count
        // as bundles.
        val path = url.substringBefore('?').substringBefore('#')
        return path.endsWith(".js") || path.contains(".weex") || path.contains("weex-")
    }

    @JvmStatic
    fun isBackHidden(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            // Opaque addresses such as "mailto:x" make getQueryParameter throw, and that or any
            // other parse failure gives false.
            Uri.parse(url).getQueryParameter("ec_hideback") == "1"
        } catch (e: Exception) {
            false
        }
    }

    /** Addresses a debugging command may open: web, mini-app and local files. */
    @JvmStatic
    fun isAllowed(url: String?): Boolean =
        url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("h5://") || url.startsWith("file://"))

    /** Drops the address rewrites registered for mini-app entrances. */
    @JvmStatic
    fun reset(context: Context) {
        // The whole map is cleared, so every app's entrance rewrites are dropped.
        ECAppletStorageApi.templateFnMap.clear()
    }
}
