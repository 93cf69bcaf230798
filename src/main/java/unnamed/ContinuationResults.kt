/*
 * Converts results between a boxed FailureResult form and plain values. When
 * DebugConfig.stackTraceRecovery is on and the continuation is a StackFrame, the failure's
 * exception is first passed through StackTraceRecovery.recover with that continuation.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Any value that is not a FailureResult is cast to T without a check.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <T> recoverStackTrace(result: Any?, continuation: Continuation<T>): Result<T> = when (result) {
    is FailureResult -> Result.failure(
        if (DebugConfig.stackTraceRecovery && continuation is StackFrame)
            StackTraceRecovery.recover(result.exception, continuation)
        else
            result.exception
    )
    else -> Result.success(result as T)
}

internal inline fun wrapWithCancellation(result: Any?, ondone: OneArgFunction<Throwable, Unit>? = null): Any? {
    val ex = k94.b(result)
    return if (ex == null) {
        // If bi4 returns null, the original result is returned unchanged.
        ondone?.let { bi4(result, ondone) } ?: result
    } else FailureResult(ex)
}

internal inline fun recoverResultStack(result: Any?, continuation: ResumableContinuation<*>): Any? {
    val ex = k94.b(result)
    return if (ex != null) FailureResult(
        if (DebugConfig.stackTraceRecovery && continuation is StackFrame)
            StackTraceRecovery.recover(ex, continuation)
        else
            ex
    ) else result
}
