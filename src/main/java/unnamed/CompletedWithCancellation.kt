/*
 * Pairs a result value with the handler to call if it is cancelled.
 */
package unnamed

internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: Callback1<Throwable, Unit>
)
