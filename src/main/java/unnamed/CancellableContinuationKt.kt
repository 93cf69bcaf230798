/*
 * Hooks cancellation handlers onto a ResumableContinuation and turns a Continuation into a
 * CancellableContinuation.
 */
package unnamed

import kotlin.coroutines.Continuation

fun ResumableContinuation<*>.attachHandler(handle: CoroutineJob) {
    invokeOnCancellation(DisposeOnCancel(handle))
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.getOrCreateCancellable(): CancellableContinuation<T> = when (this) {
    is DispatchedContinuation<T> -> {
        // A DispatchedContinuation reuses its cached cancellable only if that reports reusable,
        // else gets a new one with argument 2.
        getReusableCancellable()?.takeIf { it.isReusable() }
            ?: CancellableContinuation(this, 2)
    }
    else -> CancellableContinuation(this, 1)
}

fun ResumableContinuation<*>.attachChildJob(node: Node3) {
    invokeOnCancellation(RemoveOnCancelHandler(node))
}
