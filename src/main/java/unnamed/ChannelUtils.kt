/*
 * Builds the cancel cause for a consumed channel: a CancellationException passes through
 * unchanged, any other failure is wrapped, and null cancels without a cause.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.CancellationException

/**
 * Cancels this channel; a non-null [cause] is passed on as a [CancellationException].
 */
@PublishedApi
internal fun ReceiveChannel<*>.cancelConsumed(cause: Throwable?) {
    var exception: CancellationException? = null
    if (cause != null) {
        if (cause is CancellationException) {
            exception = cause
        }
        if (exception == null) {
            exception = CancellationException("Channel was consumed, consumer had failed", cause)
        }
    }
    cancel(exception)
}
