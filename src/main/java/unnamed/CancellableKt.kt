/*
 * Starts or resumes coroutines through resumeCancellableWith, which is internal to
 * kotlinx.coroutines and so needs the opt-in. Any exception thrown while starting is delivered to
 * the completion and then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

private fun (Continuation<*>).resumeWithException(exception: Throwable) {
    // Resume with a failure result, then rethrow
    resumeWith(Result.failure(exception))
    throw exception
}

internal fun Continuation<Unit>.resumeUndispatched(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithException(e)
    }
}

/**
 * Creates the coroutine without interception, wraps it with the context's dispatcher, then resumes
 * it through the cancellable path.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
