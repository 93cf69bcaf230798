/*
 * A dispatcher that never dispatches on its own: resumed coroutines run right in the caller's
 * thread. dispatch only marks the ContextElement found in the context as active and throws when
 * there is none; limitedParallelism always throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal object UnconfinedDispatcher : CoroutineDispatcher() {
    // Only the yield path may dispatch here; it just flags the context element
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        context[ContextElement.Key]?.also { it.active = true }
            ?: throw UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. " +
                    "If you wrap Unconfined dispatcher in your code, make sure you properly delegate " +
                    "isDispatchNeeded and dispatch calls.")
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        throw UnsupportedOperationException("limitedParallelism is not supported for Dispatchers.Unconfined")
    }

    /**
     * Returning false makes callers resume in place instead of calling dispatch.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false
    override fun toString(): String = "Dispatchers.Unconfined"
}
