/*
 * A singleton that keeps the Application for getPluginApkPath. init must be called first, or that
 * method throws IllegalStateException.
 */
package com.quaralia.appboot.utils

import android.app.Application
import java.io.File

/** Paths of the boot switch module. */
class CommonUtil private constructor() {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    /** Folder the downloaded plugin packages go to (created on demand). */
    fun getPluginApkPath(): String {
        val app = application ?: throw IllegalStateException("AppBootHelper.init was not called")
        // Uses external files storage when it is available and internal filesDir otherwise. mkdirs
        // does nothing if the folder exists.
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "pluginApk")
        dir.mkdirs()
        return dir.path
    }

    companion object {
        private val instance = CommonUtil()

        @JvmStatic
        fun getInstance(): CommonUtil = instance
    }
}
