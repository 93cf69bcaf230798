/*
 * A creation-order list of weak references: push prunes entries whose activity is gone or
 * finishing and appends, top gives the newest live activity, and all gives the live ones oldest
 * first.
 */
package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/** The app's activities in the order they were created (weakly held; finished ones drop out). */
object ActivityStackManager {
    private val stack = ArrayList<WeakReference<Activity>>()

    @JvmStatic
    fun push(activity: Activity) {
        // Pruning runs only here, so between pushes top and all skip stale entries themselves.
        stack.removeAll { it.get() == null || it.get()!!.isFinishing }
        stack.add(WeakReference(activity))
    }

    @JvmStatic
    fun top(): Activity? = stack.lastOrNull { it.get()?.isFinishing == false }?.get()

    @JvmStatic
    fun all(): List<Activity> = stack.mapNotNull { it.get()?.takeUnless { a -> a.isFinishing } }
}
