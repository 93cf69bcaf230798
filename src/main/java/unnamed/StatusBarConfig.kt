/*
 * A plain static flag that starts true. Whatever last called setNeedStatusBar decides what
 * isNeedStatusBar returns everywhere.
 */
package unnamed

/**
 * App-wide status bar setting, decided once at startup: when the device hides its status bar,
 * pages run full screen instead of reserving room for it.
 */
object StatusBarConfig {
    private var needStatusBar = true

    @JvmStatic
    fun setNeedStatusBar(need: Boolean) {
        needStatusBar = need
    }

    @JvmStatic
    fun isNeedStatusBar(): Boolean = needStatusBar
}
