/*
 * Gives one applet two AppletStorage areas. Writes go only to its own area, while shared items are
 * read from the area the launcher fills from the detail's params. A null key is stored and read as
 * "".
 */
package unnamed

/**
 * Key-value storage of one applet (its debug build apart): the items the applet stores itself
 * ("private") and the parameters the platform gives it with its detail ("shared", kept by the EC
 * container as "<appid>_detail").
 */
class Epth5Store private constructor(appid: String, isDebug: Boolean) {
    /**
     * The own area is split by the debug flag, for example "epth5_a1_debug", while the platform
     * area "a1_detail" is the same for both builds.
     */
    private val own = AppletStorage.create("epth5_" + appid + if (isDebug) "_debug" else "")
    private val platform = AppletStorage.create(appid + "_detail")

    fun getPrivate(key: String?): String = own.get(key.orEmpty())
    fun getShared(key: String?): String = platform.get(key.orEmpty())
    fun put(key: String?, value: String?) = own.put(key.orEmpty(), value)
    fun remove(key: String?) = own.remove(key.orEmpty())
    fun clear() = own.clear()

    companion object {
        @JvmStatic fun forApp(appid: String?, isDebug: Boolean) = Epth5Store(appid.orEmpty(), isDebug)
    }
}
