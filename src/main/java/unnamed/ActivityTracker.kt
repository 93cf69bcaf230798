/*
 * One shared instance holds at most one weak reference; setCurrentActivity or track replaces it,
 * currentActivity reads it back while the activity is alive and not finishing, and clear, reset
 * and stop all drop it.
 */
package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the activity last resumed (weakly, so it is not kept alive). EpointAppManager feeds
 * it and reads it as the current activity; it is cleared on logout, token expiry and app exit.
 */
class ActivityTracker private constructor() {
    private var current: WeakReference<Activity>? = null

    /** The tracked activity, or null when none is tracked or it is finishing. */
    val currentActivity: Activity?
        get() = current?.get()?.takeUnless { it.isFinishing }

    fun setCurrentActivity(activity: Activity?) {
        // Passing null drops the reference, with the same effect as clear.
        current = activity?.let { WeakReference(it) }
    }

    fun track(activity: Activity?) = setCurrentActivity(activity)

    fun clear() {
        current = null
    }

    /**
     * Aliases of clear; reset and stop behave exactly like it.
     */
    fun reset() = clear()
    fun stop() = clear()

    companion object {
        private val tracker = ActivityTracker()

        @JvmStatic fun getInstance(): ActivityTracker = tracker
    }
}
