/*
 * Stores each applet's last fetched detail as Gson JSON in PrefsStore, under a key built from the
 * appid and the debug flag. get builds a reader for one key, and put writes one.
 */
package unnamed

import com.google.gson.Gson
import com.quaralia.ejs.epth5.bean.Epth5DetailBean

/** The last detail fetched of each applet (and of its debug build). */
class Epth5DetailCache private constructor(private val key: String) {
    /**
     * Unparsable JSON yields null rather than an exception.
     */
    fun getDetail(): Epth5DetailBean? = try {
        PrefsStore.getString(key).takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, Epth5DetailBean::class.java) }
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * For appid "a1" the key is "epth5_detail_a1", or "epth5_detail_a1_debug" for a debug
         * build.
         */
        private fun keyOf(appid: String?, isDebug: Boolean) = "epth5_detail_" + appid.orEmpty() + if (isDebug) "_debug" else ""

        @JvmStatic fun get(appid: String?, isDebug: Boolean) = Epth5DetailCache(keyOf(appid, isDebug))

        @JvmStatic
        fun put(detail: Epth5DetailBean?, isDebug: Boolean) {
            detail ?: return
            // Keyed by the detail's own appid, not by the address it was requested for.
            PrefsStore.putString(keyOf(detail.appid, isDebug), Gson().toJson(detail))
        }
    }
}
