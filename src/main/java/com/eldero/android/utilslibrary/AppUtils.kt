/*
 * Checks by package name whether another app is installed, and starts that app's launcher
 * activity; both go through UtilsInit's application.
 */
package com.eldero.android.utilslibrary

import android.content.Intent
import android.content.pm.PackageManager

/** Other apps on the device. */
object AppUtils {
    @JvmStatic
    fun isInstallApp(packageName: String?): Boolean {
        // Null or "" counts as not installed, without asking the package manager.
        if (packageName.isNullOrEmpty()) return false
        return try {
            UtilsInit.getApp().packageManager.getPackageInfo(packageName, 0); true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens the launcher activity of the app. */
    @JvmStatic
    fun launchApp(packageName: String?) {
        val app = UtilsInit.getApp()
        // When the package is null or has no launchable activity, nothing happens.
        val intent = packageName?.let { app.packageManager.getLaunchIntentForPackage(it) } ?: return
        // NEW_TASK is needed because the application context, not an activity, starts it.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
