package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [Continuation] with extra operations for resuming it and handling its cancellation.
 */
interface ResumableContinuation<T> : Continuation<T> {
    /**
     * Tries to resume the coroutine with a [value].
     */
    fun tryResume(value: T, idempotent: Any?): Any?

    /**
     * Registers a [handler] for cancellation.
     */
    fun invokeOnCancellation(handler: CompletionHandler)

    /**
     * Tries to resume the coroutine with a [value] while installing an [onCancellation] handler.
     */
    fun tryResumeWithHandler(value: T, idempotent: Any?, onCancellation: CompletionHandler): Any?

    /**
     * Completes a `tryResume` that was previously called with same [token].
     */
    fun completeResume(token: Any)

    /**
     * Resumes the coroutine with a [value] while installing an [onCancellation] handler.
     */
    fun resumeWithHandler(value: T, onCancellation: CompletionHandler)

    /**
     * Resumes the coroutine with a [value] using the given [dispatcher].
     */
    fun resumeOn(dispatcher: CoroutineDispatcher, value: T)
}
