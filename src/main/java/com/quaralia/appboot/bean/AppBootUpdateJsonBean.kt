/*
 * All fields are nullable strings with null defaults, so a value that is absent stays null.
 */
package com.quaralia.appboot.bean

/**
 * Update descriptor of the app (<app_key>_<platform>.json): where the new package is and which
 * version it is.
 */
class AppBootUpdateJsonBean {
    var pluginApkDownloadUrl: String? = null
    var pluginApkVersion: String? = null
    /**
     * Names the Java-visible setter setIsAutoUpdate.
     */
    @set:JvmName("setIsAutoUpdate")
    var isAutoUpdate: String? = null
    var mainApkDownloadUrl: String? = null
}
