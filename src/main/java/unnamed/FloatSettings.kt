/*
 * Stores a per-applet "1"/"0" flag in PrefsStore, under a key built from the app id plus a
 * "_debug" suffix for debug builds, e.g. "epth5_float_abc_debug".
 */
package unnamed

/** Whether an applet is kept as a floating window (per applet and build). */
class FloatSettings private constructor(private val key: String) {
    /**
     * Any stored value other than "1" reads as disabled.
     */
    fun isEnabled(): Boolean = PrefsStore.getString(key) == "1"
    fun setEnabled(enabled: Boolean) = PrefsStore.putString(key, if (enabled) "1" else "0")

    companion object {
        @JvmStatic fun forApp(appid: String?, isDebug: Boolean) = FloatSettings("epth5_float_" + appid.orEmpty() + if (isDebug) "_debug" else "")
    }
}
