/*
 * Top-level helpers that look up the CoroutineScope2 held in a context to cancel it or require it
 * active, create a ScopedJob under an optional parent, and tie a handle's disposal to a job's
 * completion.
 */
package unnamed

import java.util.concurrent.CancellationException

public fun createDisposableHandle(parent: CoroutineScope2? = null): Job = ScopedJob(parent)

public fun cancelJob(context: CoroutineContext, cause: CancellationException? = null) {
    context[CoroutineScope2]?.cancel(cause)
}

public fun attachCompletionHandler(job: CoroutineScope2, handle: CoroutineJob): CoroutineJob {
    return job.invokeOnCompletion(DisposeOnCompletion(handle))
}

/**
 * Does nothing when the context holds no CoroutineScope2.
 */
public fun CoroutineContext.ensureJobActive() {
    get(CoroutineScope2)?.ensureActive()
}

public fun CoroutineScope2.ensureActive() {
    if (!isActive) {
        throw getCancellationException()
    }
}
