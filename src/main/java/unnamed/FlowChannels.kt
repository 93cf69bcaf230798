/*
 * Sends each element received from a channel to a flow collector until the channel closes,
 * rethrowing any close cause, then cancels the channel with the exception that ended the loop, or
 * null.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

public suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>) {
    emitAllImpl(channel, true)
}

private suspend fun <T> FlowCollector<T>.emitAllImpl(
    channel: ReceiveChannel<T>,
    consume: Boolean
) {
    // Throws at once if the calling coroutine is already cancelled.
    currentCoroutineContext().ensureActive()
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveCatching()
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        if (consume) channel.cancelConsumed(cause)
    }
}
