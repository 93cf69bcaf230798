/*
 * Keeps registered callbacks for the process lifetime and runs them in registration order on every
 * onInitFinished call.
 */
package unnamed

import android.app.Activity

/** Work other modules want done when the launch screen has finished its start steps. */
object InitHook {
    private val hooks = ArrayList<(Activity, Any?) -> Unit>()

    @JvmStatic
    fun register(hook: (Activity, Any?) -> Unit) {
        hooks.add(hook)
    }

    @JvmStatic
    fun onInitFinished(activity: Activity, data: Any?) {
        // Iterating a copy lets a hook register another hook without breaking the loop. The new
        // hook runs from the next call on.
        hooks.toList().forEach { it(activity, data) }
    }
}
