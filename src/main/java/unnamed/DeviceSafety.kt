/*
 * Runs three independent checks, each returning true when it finds a risk. The callers decide what
 * to do with the answer.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Debug
import java.io.File

/** Checks of the device the app runs on, for apps that refuse rooted, emulated or debugged environments. */
object DeviceSafety {
    /**
     * One existing path is enough.
     */
    private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su")

    /** The app is debuggable or a debugger is attached (and [packageName] is not the app's own, when given). */
    @JvmStatic
    fun checkContextRisk(context: Context, packageName: String?): Boolean {
        // A package name other than the app's own counts as a risk before the debug flag or
        // debugger is even looked at.
        if (packageName != null && packageName != context.packageName) return true
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 || Debug.isDebuggerConnected()
    }

    /** A rooted system (su binary, test keys) or an emulator. */
    @JvmStatic
    fun checkSystemRisk(): Boolean =
        SU_PATHS.any { File(it).exists() } || Build.TAGS?.contains("test-keys") == true ||
            Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    /** The process is traced (TracerPid in /proc/self/status). */
    @JvmStatic
    fun checkProcessRisk(): Boolean = runCatching {
        // A TracerPid other than 0 means another process traces this one. A missing line, an
        // unreadable file or a non-number all give false.
        File("/proc/self/status").readLines().firstOrNull { it.startsWith("TracerPid:") }
            ?.substringAfter(':')?.trim()?.toIntOrNull()?.let { it != 0 } ?: false
    }.getOrDefault(false)
}
