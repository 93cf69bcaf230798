/*
 * Locates the two crash-report directories under PathUtil's root and lists the files waiting in
 * each, through one shared instance.
 */
package unnamed

import android.content.Context
import java.io.File

/**
 * The error reports waiting to be sent (LaunchConfigManager.encryptPendingFiles): plain crash logs
 * ("default" files, encrypted before they are sent) and the encrypted crash files written for
 * upload ("festival" files, <root>/Crash, see AppApi.writeCrashFile) that did not get through.
 */
class PicFileRepository private constructor() {
    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context, so a short-lived Activity passed in is not held by the
        // shared instance.
        this.context = context.applicationContext
    }

    fun getDefaultDir(): File = File(PathUtil.getRootDir(), "CrashLog")

    fun getFestivalDir(): File = File(PathUtil.getRootDir(), "Crash")

    fun getDefaultFiles(): List<File> = filesOf(getDefaultDir())

    fun getFestivalFiles(): List<File> = filesOf(getFestivalDir())

    /**
     * listFiles returns null for a missing or unreadable directory, which becomes an empty list.
     * Subdirectories and zero-length files are dropped: a folder holding a.log of 120 bytes and an
     * empty b.log yields only a.log.
     */
    private fun filesOf(dir: File): List<File> = dir.listFiles()?.filter { it.isFile && it.length() > 0 } ?: emptyList()

    companion object {
        private val instance = PicFileRepository()

        @JvmStatic
        fun getInstance(): PicFileRepository = instance
    }
}
