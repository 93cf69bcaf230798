/*
 * Startup preparation for the EJS plugin: prepare readies storage and clears leftovers, and
 * preload registers a bridge module ahead of the first page.
 */
package unnamed

import com.quaralia.ejs.jsbridge.JSBridge

/** Background work when the EJS plugin starts. */
object EjsStartupTasks {
    /** Creates the applet folders and empties the temporary folder. */
    @JvmStatic
    fun prepare() {
        // Both folders are created, since the flag is the debug flag the launcher passes when it
        // picks an applet's install folder.
        AppStorage.getAppDirPath(false)
        AppStorage.getAppDirPath(true)
        PathUtil.clearTempDir()
    }

    /** Loads the bridge modules (and those other modules add), so the first page does not wait for it. */
    @JvmStatic
    fun preload() {
        JSBridge.register(com.quaralia.ejs.api.CardApi::class.java)
    }
}
