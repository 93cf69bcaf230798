@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Marks an item that has been removed.
 */
class RemovedItem(val item: LockFreeLinkedListNode) {
    /**
     * For example "Removed[x]", where x is item.toString().
     */
    override fun toString() = "Removed[$item]"
}
