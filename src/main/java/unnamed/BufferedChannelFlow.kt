/*
 * Subclasses vm4 with the same element type in and out: m passes each collector to d.a, and f
 * builds a fresh copy over d with the new context, capacity and overflow settings.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class BufferedChannelFlow<T>(
    flow: jm4<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: ll4 = ll4.SUSPEND
) : vm4<T, T>(flow, context, capacity, onBufferOverflow) {

    override suspend fun m(collector: km4<T>) = d.a(collector)

    override fun f(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: ll4
    ): tm4<T> =
        BufferedChannelFlow(d, context, capacity, onBufferOverflow)
}
