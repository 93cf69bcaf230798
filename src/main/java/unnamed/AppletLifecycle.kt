/*
 * Records the uptime-clock time of each appid's last resume and pause in two in-memory maps and
 * compares them on demand.
 */
package unnamed

import android.os.SystemClock

/** When each applet was last shown and left, for statistics and keep-alive decisions. */
object AppletLifecycle {
    private val resumedAt = HashMap<String, Long>()
    private val pausedAt = HashMap<String, Long>()

    @JvmStatic fun resumed(appid: String?) { appid?.let { resumedAt[it] = SystemClock.elapsedRealtime() } }
    @JvmStatic fun paused(appid: String?) { appid?.let { pausedAt[it] = SystemClock.elapsedRealtime() } }

    /** Whether the applet is on screen now. */
    @JvmStatic
    fun isForeground(appid: String?): Boolean {
        val resumed = resumedAt[appid] ?: return false
        // Resumed at 500 and paused at 300 gives true; a pause at 600 gives false; never paused
        // counts as paused at 0.
        return resumed > (pausedAt[appid] ?: 0L)
    }
}
