@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Head node of the list; it can never be removed.
 */
open class HeadNode : LockFreeLinkedListNode() {
    // Cannot be removed
    override fun remove():Boolean = throwCannotRemoveHead()

    /**
     * The Nothing return type lets remove() satisfy Boolean while always throwing.
     */
    fun throwCannotRemoveHead(): Nothing = error("head cannot be removed")

    fun validate():Boolean {
        return false
    }
}
