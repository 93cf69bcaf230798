/*
 * Checks whether a package is installed and opens scheme URLs in whatever app handles them; both
 * work from any Context.
 */
package com.eldero.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Hand-over to other apps. */
object CommonUtils {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        // Flags 0: only the lookup matters, so a missing package raises NameNotFoundException and
        // gives false.
        context.packageManager.getPackageInfo(packageName, 0); true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens a scheme URL (map, payment...) in the app that handles it. */
    @JvmStatic
    fun openThird(context: Context, url: String?) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. When no app
            // handles the URL, only the stack trace is printed.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
