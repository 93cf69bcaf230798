/*
 * Every getter goes through dir, which resolves the folder and creates it when missing on each
 * call; the clear methods delete folders that the next getter call creates again.
 */
package unnamed

import java.io.File

/**
 * The app's folders, under its external files folder (its internal files folder when there is no
 * external storage). Paths ending in a separator are returned with it.
 */
object PathUtil {
    private fun dir(vararg parts: String): String {
        val app = AppContext.get()
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        var file = app.getExternalFilesDir(null) ?: app.filesDir
        // Parts nest in order, e.g. dir("a", "b") gives <base>/a/b.
        parts.forEach { file = File(file, it) }
        if (!file.exists()) file.mkdirs()
        return file.absolutePath
    }

    @JvmStatic fun getRootDir(): String = dir()
    @JvmStatic fun getRootPath(): String = dir() + File.separator
    @JvmStatic fun getDefaultPath(): String = dir("files")
    @JvmStatic fun getDownloadDir(): String = dir("download") + File.separator
    @JvmStatic fun getImagePath(): String = dir("image") + File.separator
    @JvmStatic fun getTempDir(): String = dir("temp") + File.separator

    /** Folder for downloads of a given type; every type is kept in the download folder. */
    @JvmStatic fun getDirectory(type: Any?): String = getDownloadDir()

    @JvmStatic fun clearTempDir() = FileUtil.deleteDir(File(getTempDir()))

    /** Empties the app's own cache: temporary files and saved images. */
    @JvmStatic
    fun clear() {
        clearTempDir()
        FileUtil.deleteDir(File(getImagePath()))
    }

    /** Empties [clear]'s folders and the system cache folder. */
    @JvmStatic
    fun clearAppCache() {
        clear()
        FileUtil.deleteDir(AppContext.get().cacheDir)
    }

    /** Size in bytes of what [clear] removes. */
    @JvmStatic fun getSize(): Long = FileUtil.getSize(File(getTempDir())) + FileUtil.getSize(File(getImagePath()))
}
