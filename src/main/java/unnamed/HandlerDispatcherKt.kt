/*
 * Creates Handlers on a given Looper, asynchronous when asked and the API level permits. It uses
 * Handler.createAsync from API 28, a hidden constructor on API 16–27, and a plain Handler
 * otherwise. The object's initialiser builds one main-looper handler and dispatcher when the
 * object is first loaded.
 */
package unnamed

import kotlinx.coroutines.android.asCoroutineDispatcher
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object HandlerDispatcherKt {
    init {
        // Failures while building the main-looper async handler are swallowed, so loading this
        // object never throws.
        runCatching { asHandler(Looper.getMainLooper(), true).asCoroutineDispatcher() }
    }

    /**
     * Returns a new Handler on every call.
     */
    @JvmStatic
    fun asHandler(
        looper: Looper,
        async: Boolean,
    ): Handler {
        // Async handlers post messages that synchronization barriers do not hold back.
        if (async && Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 28) {
                // API 28 and above uses Handler.createAsync; reflection errors here are not
                // caught.
                val actualInvoke = Handler::
                    class
                    .java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper)
                return actualInvoke as Handler
            }
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
                // On API 16–27 the (Looper, Callback, boolean) constructor is used; only a missing
                // constructor is tolerated.
                return constructor.newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
            }
        }
        // Plain handler when async is false, the API is below 16, or the constructor is missing.
        return Handler(looper)
    }

    /**
     * Volatile, so a write on one thread is visible to reads on other threads.
     */
    @JvmField
    @Volatile
    var choreographer: Choreographer? = null
}
