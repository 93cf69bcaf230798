package unnamed

/** Which variant of the work platform the server configured for this app. */
object VersionUtil {
    /** True when the personal pages are mini apps (platform param "mini-app-version" = "1"). */
    @JvmStatic
    fun isMiniAppVersion(): Boolean = PrefsStore.getString("mini-app-version") == "1"
}
