/*
 * Joins a coroutine and a channel: channel calls go to the wrapped channel, while cancellation
 * cancels that channel, then the coroutine, with one shared exception.
 */
package unnamed

import java.util.concurrent.CancellationException

@Suppress("DEPRECATION")
open class ChannelCoroutine<E : Any>(
    parentContext: CoroutineContext,
    val channel: Channel<E>,
    initParentJob: Boolean,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, initParentJob, active), Channel<E> by channel {

    override fun cancelInternal(cause: Throwable) {
        val exception = cause.toCancellationException()
        channel.cancel(exception)
        cancelCoroutine(exception)
    }

    final override fun cancel(cause: CancellationException?) {
        if (isCancelled) {
            return
        }
        // A null cause becomes a JobCancellationException naming this coroutine.
        cancelInternal(cause ?: JobCancellationException(cancellationMessage(), null, this))
    }
}
