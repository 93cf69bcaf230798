/*
 * Keeps one listener per request code in a HashMap; registering a code again replaces its
 * listener, and register must come before the result arrives.
 */
package unnamed

import android.content.Intent

/**
 * Hands activity results that a JS API cannot receive itself to whoever registered for the request
 * code (a listener is dropped after its result).
 */
class ActivityResultDispatcher private constructor() {
    private val listeners = HashMap<Int, ActivityResultListener>()

    fun register(requestCode: Int, listener: ActivityResultListener) {
        listeners[requestCode] = listener
    }

    fun dispatch(requestCode: Int, resultCode: Int, data: Intent?) {
        // Removing before calling fires each listener at most once; a code with no listener is
        // ignored.
        listeners.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private val instance = ActivityResultDispatcher()
        @JvmStatic fun getInstance() = instance
    }
}
