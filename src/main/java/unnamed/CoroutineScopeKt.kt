package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Creates a [CoroutineScope] for [context], adding a [Job] if the context has none.
 */
fun createCoroutineScope(context: CoroutineContext): CoroutineScope =
    CoroutineScopeImpl(if (context[Job] != null) context else context + Job())

/**
 * Runs [block] in a new scope that uses the caller's context and returns its result.
 */
public suspend fun <R> withScope(block: suspend CoroutineScope.() -> R): R {
    // Starts block undispatched on the caller's thread. If it finishes without suspending, its
    // result is returned directly; otherwise the caller is resumed when the scope completes.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        val coroutine = ScopeCoroutine(continuation.context, continuation)
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
}
