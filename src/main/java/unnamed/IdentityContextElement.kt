/*
 * Context element that is its own key, so context[IdentityContextElement] returns this object.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal object IdentityContextElement : CoroutineContext.Element, CoroutineContext.Key<IdentityContextElement> {
    override val key: CoroutineContext.Key<*>
        get() = this
}
