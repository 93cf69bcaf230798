/*
 * Coroutine context element holding a mutable active flag that starts false; it is looked up under
 * its companion Key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ContextElement : AbstractCoroutineContextElement(ContextElement) {
    companion object Key : CoroutineContext.Key<ContextElement>
    @JvmField
    var active = false
}
