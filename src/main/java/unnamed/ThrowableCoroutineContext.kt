/*
 * Pairs a Throwable with a coroutine context. Every CoroutineContext operation is handed to the
 * wrapped context, so minusKey and plus return plain contexts without error.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ThrowableCoroutineContext(
    @JvmField val error: Throwable,
    @JvmField val context: CoroutineContext,
) : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return context.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return context[key]
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return context.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        // The parameter shadows the field, so this.context names the wrapped context.
        return this.context.plus(context)
    }
}
