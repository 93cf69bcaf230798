/*
 * Receive side of a channel: suspend for the next result, or cancel receiving.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelResult

public interface ReceiveChannel<out E> {
    public suspend fun receiveCatching(): ChannelResult<E>

    public fun cancel(cause: CancellationException?)
}
