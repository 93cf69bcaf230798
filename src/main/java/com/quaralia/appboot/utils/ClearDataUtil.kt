/*
 * A singleton that keeps the Application set by init, and both clear methods do nothing before
 * that. Deletion is recursive. delete's result is not checked, so a file that cannot be removed
 * stays and the rest carry on.
 */
package com.quaralia.appboot.utils

import android.app.Application
import java.io.File

/** Deletes the app's data for "reset app" on the boot switch page. */
class ClearDataUtil private constructor() {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    /** Files in the app's folders on shared storage (external files and cache). */
    fun clearPublicFile() {
        val app = application ?: return
        app.getExternalFilesDir(null)?.let { clearDir(it) }
        app.externalCacheDir?.let { clearDir(it) }
    }

    /** Everything in the app's private data folder except the native libraries. */
    fun clearPrivateFile() {
        val app = application ?: return
        // The parent of filesDir is the app's data folder. "lib" is skipped by name only at this
        // top level.
        val dataDir = app.filesDir.parentFile ?: return
        dataDir.listFiles()?.filter { it.name != "lib" }?.forEach { deleteAll(it) }
    }

    private fun clearDir(dir: File) {
        dir.listFiles()?.forEach { deleteAll(it) }
    }

    private fun deleteAll(file: File) {
        // Children go first because File.delete fails on a directory that is not empty.
        if (file.isDirectory) file.listFiles()?.forEach { deleteAll(it) }
        file.delete()
    }

    companion object {
        private val instance = ClearDataUtil()

        @JvmStatic
        fun getInstance(): ClearDataUtil = instance
    }
}
