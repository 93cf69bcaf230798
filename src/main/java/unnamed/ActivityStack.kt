/*
 * get returns TopActivityHolder's top activity when it is a LifecycleOwner and otherwise,
 * including when there is none, the process-wide ProcessLifecycleOwner, so the result is never
 * null.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** The activity on top of the app's stack as a LifecycleOwner (the app process when there is none). */
object ActivityStack {
    @JvmStatic
    fun get(): LifecycleOwner = TopActivityHolder.getTopActivity() as? LifecycleOwner ?: ProcessLifecycleOwner.get()
}
