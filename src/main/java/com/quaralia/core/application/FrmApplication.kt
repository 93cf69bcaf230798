/*
 * Works out the current process name once, on first read, and compares it with the package name.
 */
package com.quaralia.core.application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Base Application of the framework. It knows which process it runs in, so that subclasses can
 * keep their full startup to the main process.
 */
open class FrmApplication : Application() {

    /** True in the process named like the package, false in ":xxx" sub-processes. */
    val isMainProcess: Boolean by lazy { currentProcessName() == packageName }

    /** Falls back to the package name when the system does not report the name. */
    private fun currentProcessName(): String {
        // From Android P the name comes directly. Earlier versions search the running processes
        // for this pid. Either fallback gives the package name, so an unknown name counts as the
        // main process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName() ?: packageName
        val pid = Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: packageName
    }
}
