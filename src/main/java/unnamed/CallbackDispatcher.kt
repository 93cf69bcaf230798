/*
 * Calls the callback directly when already on the main thread and otherwise posts it to the main
 * looper, so it always runs on the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/** Hands a result to its callback on the main thread (callers deliver from background timers). */
object CallbackDispatcher {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> dispatch(callback: (T) -> Unit, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) callback(value) else main.post { callback(value) }
    }
}
