package unnamed

import android.util.Log

/** Debug log of the push modules, written to logcat (tag "EpointPush") while enabled. */
object DebugLog {
    /** The same object, for callers that write DebugLog.instance. */
    val instance: DebugLog get() = this

    /**
     * Off until setDebugEnabled(true) is called.
     */
    private var debugEnabled = false

    fun logMessage(message: String) {
        if (debugEnabled) Log.d("EpointPush", message)
    }

    fun setDebugEnabled(enabled: Boolean) {
        this.debugEnabled = enabled
    }
}
