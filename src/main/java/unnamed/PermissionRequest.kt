/*
 * Wraps the callback-based PermissionRequestManager in a cold Observable: each subscription
 * enqueues a fresh request on the activity's fragment manager.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Runtime permission requests of an activity as an Rx stream (call on the main thread). */
class PermissionRequest(private val activity: FragmentActivity) {
    /** Emits once whether all [permissions] are granted, then completes. */
    fun requestPermissions(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        PermissionRequestManager.enqueueRequest(activity.supportFragmentManager, arrayOf(*permissions)) { granted ->
            if (!emitter.isDisposed) {
                emitter.onNext(granted)
                emitter.onComplete()
            }
        }
    }
}
