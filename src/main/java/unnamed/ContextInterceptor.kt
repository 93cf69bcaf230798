/*
 * Declares a ThreadContextElement that adds an element-to-context lookup and a self-returning
 * accessor.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

public interface ContextInterceptor<S> : ThreadContextElement<S> {
    fun getElement(element: CoroutineContext.Element): CoroutineContext?

    fun asSelf(): ContextInterceptor<S>
}
