package unnamed

/**
 * A continuation in a completed state that also stores the cancellation handler,
 * the cancellation callback, the idempotent resume token and the cancellation cause.
 */
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * A non-null cancelCause alone marks cancellation, even when result is set.
     */
    public fun isCancelled(): Boolean = cancelCause != null

    public fun dispatchCancel(target: CancelTarget<*>, cause: Throwable) {
        // The handler runs before the onCancellation callback. Either one may be null and is then
        // skipped.
        cancelHandler?.let { target.runCancelHandler(it, cause) }
        onCancellation?.let { target.runOnCancellation(it, cause) }
    }
}
