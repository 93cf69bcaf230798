/*
 * install wraps the current default handler. On an uncaught exception it reads the time the crash
 * screen was last opened from its own SharedPreferences. Within the loop window it delegates to
 * the previous handler; otherwise it records the time, opens the crash screen in a fresh task and
 * kills the process.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.quaralia.app.crash.CrashActivity

/**
 * Catches uncaught exceptions: the crash screen ([CrashActivity], which shows the report and can
 * submit it) opens with the stack trace as "extra_errors", and the crashed process ends. A second
 * crash within [LOOP_MS] of opening the screen (a crash while starting up again) goes to the
 * previous handler instead, so a crash loop cannot form.
 */
object CrashCatcher {
    private const val LOOP_MS = 5000L
    private const val PREFS = "crash_catcher"

    @JvmStatic
    fun install(context: Context) {
        val app = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            // On the first crash no time is stored, so 0 is used, the difference is large and the
            // screen opens.
            if (now - prefs.getLong("last", 0L) < LOOP_MS) {
                previous?.uncaughtException(thread, error)
                return@setDefaultUncaughtExceptionHandler
            }
            try {
                // commit writes synchronously, so the time is stored before the process is killed
                // moments later.
                prefs.edit().putLong("last", now).commit()
                app.startActivity(Intent(app, CrashActivity::class.java)
                    .putExtra("extra_errors", Log.getStackTraceString(error))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            } catch (e: Throwable) {
                previous?.uncaughtException(thread, error)
                return@setDefaultUncaughtExceptionHandler
            }
            Process.killProcess(Process.myPid())
        }
    }
}
