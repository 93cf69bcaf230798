package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel

/**
 * A coroutine backed by a channel; the channel is closed when the coroutine completes or is cancelled.
 */
internal class ScopedCoroutine<E>(
    context: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(context, channel, initParentJob = true, active = true), ChannelEndpoint<E> {

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false if the channel was already closed. An unhandled cause is then passed
        // to the context's handler rather than lost.
        if (!_channel.close(cause) && !handled) handleCoroutineException(context, cause)
    }

    override fun onCompleted(value: Unit) {
        // Normal completion closes the channel with no cause.
        _channel.close()
    }

    override val isActive: Boolean
        get() = super.isActive
}
