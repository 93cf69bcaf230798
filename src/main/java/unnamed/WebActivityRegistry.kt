/*
 * Process-wide registry of web activities keyed by appid. Null or empty appids are ignored by
 * register and unregister.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.ec.view.ECWebActivity

/**
 * Keeps open ECWebActivity instances by appid, in insertion order.
 */
object WebActivityRegistry {
    @JvmStatic val instance: WebActivityRegistry get() = this

    private val activityMap = LinkedHashMap<String, ECWebActivity>()

    /**
     * Registering an existing appid again replaces the activity but keeps its first position,
     * because LinkedHashMap keeps the original insertion order.
     */
    fun register(appid: String?, activity: ECWebActivity) {
        if (!appid.isNullOrEmpty()) {
            activityMap[appid] = activity
        }
    }

    fun find(appid: String): ECWebActivity? = activityMap[appid]

    fun contains(appid: String): Boolean = activityMap.containsKey(appid)

    /**
     * Compares against the earliest-inserted key still present that sits last in order, so it is
     * false when the registry is empty.
     */
    fun isLast(appid: String): Boolean {
        return activityMap.isNotEmpty() && TextUtils.equals(activityMap.keys.last(), appid)
    }

    fun unregister(appid: String?) {
        if (!appid.isNullOrEmpty()) {
            activityMap.remove(appid)
        }
    }
}
