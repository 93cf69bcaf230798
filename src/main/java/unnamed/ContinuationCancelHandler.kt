package unnamed

class ContinuationCancelHandler(val continuation: CancellableContinuation<*>) : CompletionHandlerBase() {
    /**
     * The passed cause is ignored. The cancellation cause is computed from job instead.
     */
    override fun invoke(cause: Throwable?) {
        // Cancels the continuation with the cause derived from the parent job
        continuation.cancelByParent(continuation.cancellationCauseFor(job))
    }
}
