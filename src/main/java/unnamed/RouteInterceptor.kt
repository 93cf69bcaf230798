/*
 * Keeps an ordered list of route hooks for the whole process and asks them in turn; nothing is
 * ever removed.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/** Hooks that may take a route before WplRouter opens it; the first one that returns true handles it. */
object RouteInterceptor {
    /**
     * Copy-on-write allows a hook to be added while intercept is iterating, without a
     * ConcurrentModificationException.
     */
    private val handlers = CopyOnWriteArrayList<(Context, String, Map<String, Any>?) -> Boolean>()

    @JvmStatic
    fun add(handler: (Context, String, Map<String, Any>?) -> Boolean) = handlers.add(handler)

    /**
     * any stops at the first hook that returns true, so later hooks are not called; with no hooks
     * the answer is false.
     */
    @JvmStatic
    fun intercept(context: Context, router: String, params: Map<String, Any>?): Boolean =
        handlers.any { it(context, router, params) }
}
