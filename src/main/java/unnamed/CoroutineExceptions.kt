package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A handler in the context takes precedence. If that handler throws, both exceptions go to the
 * core handler together.
 */
internal fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
    // log exception that may be unhandled by the coroutine machinery
    try {
        // use the specified handler
        context[CoroutineExceptionHandler]?.run {
            handleException(context, e)
            return
        }
    } catch (thr: Throwable) {
        handleCoreException(context, combineExceptions(e, thr))
        return
    }
    // no handler in the context
    handleCoreException(context, e)
}

internal fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    // An exception cannot suppress itself (addSuppressed rejects it), so the same object is
    // returned as it is.
    if (originalException === thrownException) return originalException
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        addSuppressed(originalException)
    }
}
