/*
 * Computes applet folders under the root directory and creates them on demand.
 */
package unnamed

import java.io.File

/** Where applet packages and files live on the device. */
object AppStorage {
    /** Folder of the applets (of their debug builds when [isDebug]). */
    @JvmStatic
    fun getAppDirPath(isDebug: Boolean): String {
        val dir = File(PathUtil.getRootDir(), if (isDebug) "epth5_debug" else "epth5")
        // Creates missing parents too; an existing folder is left as it is.
        dir.mkdirs()
        return dir.absolutePath
    }
}
