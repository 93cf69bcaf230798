/*
 * A completion handler that removes its linked-list node whenever it is invoked, whatever the
 * cause. invoke2 simply delegates to invoke.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

class RemoveOnCancelHandler(val node: LockFreeLinkedListNode) : CompletionHandlerBase() {
    override fun invoke(cause: Throwable?) { node.remove() }
    override fun invoke2(cause: Throwable?) = invoke(cause)
    override fun toString() = "RemoveOnCancel[$node]"
}
