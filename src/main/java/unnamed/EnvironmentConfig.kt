/*
 * Resolves the ec module's storage folders under filesDir/ec and exposes them as properties and
 * static getters. Every getter recomputes its path and creates the folder when it is missing, so a
 * folder deleted later is made again on the next call.
 */
package unnamed

import java.io.File

/**
 * Where the ec module keeps mini-apps, in the app's internal files folder: downloaded packages
 * ([rootDir]), unpacked apps by id and version ([baseDir], ending in a separator), the folder a
 * package is unzipped into before it is copied there ([getBasePath]) and databases.
 */
object EnvironmentConfig {
    /**
     * Returns the absolute path of filesDir/ec/<name>; mkdirs also creates the ec folder itself
     * when it is missing.
     */
    private fun dir(name: String): String {
        val file = File(File(AppContext.get().filesDir, "ec"), name)
        if (!file.exists()) file.mkdirs()
        return file.absolutePath
    }

    /** Unpacked mini-apps: <baseDir><appId>/<version>/... */
    val baseDir: String get() = dir("applets") + File.separator
    /**
     * baseUrl and storageRoot return the same paths as baseDir and rootDir.
     */
    val baseUrl: String get() = baseDir

    /** Downloaded packages: <rootDir>/<appId>.zip */
    val rootDir: String get() = dir("packages")
    val storageRoot: String get() = rootDir

    @JvmStatic fun getAppletRootPath(): String = baseDir
    /** Packages being installed: <unzip>/<appId>/..., copied to <baseDir><appId>/<version> after. */
    @JvmStatic fun getBasePath(): String = dir("unzip") + File.separator
    @JvmStatic fun getDownloadDir(): String = rootDir
    @JvmStatic fun databaseDir(): String = dir("db")

    // The same settings under the names the callers reach them by.
    val instance: EnvironmentConfig get() = this
    val current: EnvironmentConfig get() = this
    val config: EnvironmentConfig get() = this
}
