/*
 * Returns the path of the app's own external folder for a type, falling back to the internal
 * cache.
 */
package com.eldero.android.utilslibrary

/** App storage folders. */
object SDCardUtils {
    /** The app's external folder of [type] (e.g. Environment.DIRECTORY_DCIM), or its cache folder without external storage. */
    @JvmStatic
    fun getCachePath(type: String?): String {
        val app = UtilsInit.getApp()
        // A null type gives the root of the external files folder.
        return (app.getExternalFilesDir(type) ?: app.cacheDir).absolutePath
    }
}
