/*
 * Catches errors from a flow's upstream while letting downstream errors and the collector's own
 * cancellation pass through. catchImpl collects through CatchImplCollector, which records any
 * exception thrown by downstream emit. catchImpl returns an upstream error for handling, returns
 * null on normal completion, and rethrows everything else.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public fun <T> Flow<T>.catchFlow(action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = CatchFlow(this, action)

suspend fun <T> Flow<T>.catchImpl(downstream: FlowCollector<T>,): Throwable? {
    val throwableHolder = Ref.ObjectRef<Throwable?>()
    try {
        this@catchImpl.collect(CatchImplCollector(downstream, throwableHolder))
        return null
    } catch (e: Throwable) {
        // An exception equal to the recorded downstream one, or to this coroutine's own
        // cancellation, is never handled here.
        if (e.isSameException(throwableHolder.element) || e.isCancelledWith(coroutineContext)) {
            throw e
        }

        // With nothing recorded, the failure came from upstream and is returned to CatchFlow's
        // action.
        val resourceThrowable = throwableHolder.element ?: return e
        // An upstream cancellation after a downstream failure rethrows the downstream failure and
        // keeps the cancellation as suppressed.
        if (e is CancellationException) {
            resourceThrowable.addSuppressed(e)
            throw resourceThrowable
        }

        e.addSuppressed(resourceThrowable)
        throw e
    }
}

@OptIn(InternalCoroutinesApi::class)
fun Throwable.isCancelledWith(context: CoroutineContext): Boolean {
    val cancelled = context[Job.Key]
    return cancelled != null && cancelled.isCancelled
            && isSameException(cancelled.getCancellationException())
}

fun Throwable.isSameException(other: Throwable?): Boolean {
    if (other == null) return false
    // With stackTraceRecovery on, both sides go through unwrapImpl before the equality check.
    val recovered = if (DebugConfig.stackTraceRecovery) other.unwrapImpl() else other
    return recovered == (if (DebugConfig.stackTraceRecovery) unwrapImpl() else this)
}
