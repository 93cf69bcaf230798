package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A [Flow] that can be fused with a context, a buffer capacity and a buffer overflow strategy.
 */
internal interface FusibleFlow<out T : Any> : Flow<T> {
    /**
     * Returns a flow fused with these settings. By default no context is added and emitters
     * suspend when the buffer is full.
     */
    public fun fuse(
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
    ): Flow<T>
}
