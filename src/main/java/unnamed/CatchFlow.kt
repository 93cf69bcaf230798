/*
 * Wraps a flow so that an upstream error returned by catchImpl goes to action, with the downstream
 * collector as receiver.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatchFlow<T>(private val flow: Flow<T>, private val action: suspend FlowCollector<T>.(Throwable) -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.catchImpl(collector)?.let { action(collector, it) }
    }
}
