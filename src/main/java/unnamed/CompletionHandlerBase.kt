/*
 * A lock-free-list node that also serves as a one-argument handler for a nullable Throwable;
 * subclasses put their work in invoke2.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Subclasses implement invoke2, which receives a possibly null cancellation cause.
 */
abstract class CompletionHandlerBase : LockFreeLinkedListNode(), OneArgFunction<Throwable?, Unit?> {
    abstract fun invoke2(cause: Throwable?)
}
